/*
 * Base Swing component that pairs a Model with a subclass-made Controller, attaches itself as an
 * observer and redraws on each update. makeController runs inside this constructor, before
 * subclass field initializers, so it must not rely on them.
 */
package pbl2011.mvc;

import javax.swing.JComponent;

import pbl2011.common.CommonConst;

public abstract class View extends JComponent implements Observer,CommonConst {

	protected Model myModel;
	protected Controller myController;

	public View(Model model) {
		this.myModel = model;
		this.myController = makeController();
		this.myModel.attach(this);
		this.cuMgr = this.myModel.getCurrentManager();
	}

	public Model getModel() {
		return myModel;
	}
	public Controller getController() {
		return myController;
	}
	@Override
	public void update() {
		draw();
	}

	/**
	 * Controllerを生成する
	 */
	protected abstract Controller makeController();

	/**
	 * 初期化処理
	 */
	protected abstract void initialize();

	/**
	 * 描画処理（update()から呼び出される）
	 */
	protected abstract void draw();

	public CurrentManager cuMgr;	// 現在選択中のクラス・関連アークを管理
}
