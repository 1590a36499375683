/*
 * Base for controllers that, when built, take the view's model, register themselves with it as
 * observers and keep its CurrentManager; when the window closes, both the view and the controller
 * are detached from the model.
 */
package pbl2011.mvc;

import java.awt.event.ActionListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import pbl2011.common.CommonConst;

/**
 * ActionListenerに対応するControllerの抽象クラス。
 */
public abstract class Controller extends WindowAdapter implements
		Observer, ActionListener, MouseMotionListener, CommonConst {

	protected View myView;
	protected Model myModel;
	protected CurrentManager cuMgr;

	/** コンストラクタ */
	public Controller(View view) {
		myView = view;
		myModel = myView.getModel();
		myModel.attach(this);
		cuMgr = myModel.getCurrentManager();
	}

	/** windowクローズ処理 */
	public void windowClosed(WindowEvent evt) {
		myModel.detach(myView);
		myModel.detach(this);
	}

}
