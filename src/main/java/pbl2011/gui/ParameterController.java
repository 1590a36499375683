/*
 * Routes the ADD, DELETE, UP and DOWN action commands from the editor's buttons to the matching
 * `ParameterEditor` method. Any other command is ignored.
 */
package pbl2011.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import pbl2011.common.CommonConst;

/**
 * イベント処理をおこなう
 *
 */
public class ParameterController implements ActionListener, CommonConst {

  private ParameterEditor parameterEditor;

  public ParameterController(ParameterEditor parameterEditor) {
    this.parameterEditor = parameterEditor;
  }

  public void actionPerformed(ActionEvent ae) {
    String cmd = ae.getActionCommand();
    // Putting the constant first means a null command simply matches nothing.
    if ("ADD".equals(cmd)) {
      parameterEditor.addModel();
    }else if("DELETE".equals(cmd)){
      parameterEditor.deleteModel();
    }else if("UP".equals(cmd)){
      parameterEditor.up();
    }else if("DOWN".equals(cmd)){
      parameterEditor.down();
    }
  }
}
