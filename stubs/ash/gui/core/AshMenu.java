package ash.gui.core;

import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
 * Stand-in for the outside GUI framework's AshMenu: a JMenu whose items send their action
 * command to one listener.
 */
public class AshMenu extends JMenu {
  private ActionListener listener;

  public void setup(String title) {
    setText(title);
  }

  public void setActionListener(ActionListener listener) {
    this.listener = listener;
  }

  public JMenuItem add(String label, String command) {
    JMenuItem item = new JMenuItem(label);
    item.setActionCommand(command);
    item.addActionListener(listener);
    return add(item);
  }
}
