package ash.gui.core;

import java.awt.Component;
import java.awt.event.ActionListener;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Stand-in for the outside GUI framework's AshGroupPanel: a panel laid out with GroupLayout as a
 * form of lines, each a label column and a content column.
 */
public class AshGroupPanel extends JPanel {
  private ActionListener listener;

  public void setActionListener(ActionListener listener) {
    this.listener = listener;
  }

  /** A button that reports to the panel's listener. */
  public JButton button(String text) {
    JButton button = new JButton(text);
    button.addActionListener(listener);
    return button;
  }

  /** A gap of the given size inside a group. */
  public Object gap(int size) {
    return Integer.valueOf(size);
  }

  /** Components and gaps placed one after another. */
  public Object[] sg(Object... items) {
    return items;
  }

  /** One line of the form: a label (or null) and a component, a group or a text. */
  public Object[] line(String label, Object content) {
    return new Object[] { label == null ? null : new JLabel(label),
        content instanceof String ? new JLabel((String) content) : content };
  }

  /** Lays the lines out one under another. */
  public void form(Object[]... lines) {
    GroupLayout layout = new GroupLayout(this);
    setLayout(layout);
    layout.setAutoCreateGaps(true);
    layout.setAutoCreateContainerGaps(true);
    GroupLayout.ParallelGroup labels = layout.createParallelGroup();
    GroupLayout.ParallelGroup contents = layout.createParallelGroup();
    GroupLayout.SequentialGroup rows = layout.createSequentialGroup();
    for (Object[] line : lines) {
      GroupLayout.ParallelGroup row = layout.createParallelGroup(GroupLayout.Alignment.BASELINE);
      if (line[0] != null) {
        labels.addComponent((Component) line[0]);
        row.addComponent((Component) line[0]);
      }
      GroupLayout.SequentialGroup content = layout.createSequentialGroup();
      place(content, row, line[1]);
      contents.addGroup(content);
      rows.addGroup(row);
    }
    layout.setHorizontalGroup(layout.createSequentialGroup().addGroup(labels).addGroup(contents));
    layout.setVerticalGroup(rows);
  }

  private void place(GroupLayout.SequentialGroup horizontal, GroupLayout.ParallelGroup vertical, Object item) {
    if (item instanceof Integer) {
      horizontal.addGap((Integer) item);
    } else if (item instanceof Object[]) {
      for (Object each : (Object[]) item) {
        place(horizontal, vertical, each);
      }
    } else {
      horizontal.addComponent((Component) item);
      vertical.addComponent((Component) item);
    }
  }
}
