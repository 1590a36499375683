/*
 * A modal dialog that asks for a new canvas width and height. updateSize blocks inside setVisible
 * until the panel disposes the dialog. It then returns the entered size, or the old size if the
 * user cancelled or closed the window.
 */
package pbl2011.gui;

import ash.gui.core.AshGroupPanel;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

public class CanvasSizePanel extends AshGroupPanel implements ActionListener {
	private JTextField width, height;
	private JButton ok,cancel;
	private JDialog dialog;
	private Rectangle newSize;

	public static Rectangle updateSize(JFrame parent, Rectangle oldSize){
		JDialog dialog = new JDialog(parent, "サイズ変更", true);
		CanvasSizePanel p = new CanvasSizePanel(dialog, oldSize);
		dialog.setContentPane(p);
		dialog.pack();
		dialog.setLocationRelativeTo(parent);
		dialog.setVisible(true);
		dialog.dispose();
		// newSize stays null unless OK was pressed with valid numbers.
		return p.newSize != null ? p.newSize : oldSize;
	}

	CanvasSizePanel(JDialog dialog, Rectangle oldSize){
		this.dialog = dialog;
		setActionListener(this);

		// The fields start with the current size.
		width = new JTextField(String.valueOf(oldSize.width));
		height = new JTextField(String.valueOf(oldSize.height));
		ok = button("更新");
		cancel = button("取消し");

		form(
				line(null  ,"サイズを指定してください。"),
				line("幅",  sg(width ,   gap(40))),
				line("高さ",sg(height ,  gap(40))),
				line(null  ,sg(ok, gap(20), cancel, gap(20)))
		);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if(e.getSource() == ok){
			Rectangle r = null;
			try{
				// The Rectangle sits at (0,0); only its width and height carry the new size.
				r = new Rectangle(Integer.parseInt(width.getText()), Integer.parseInt(height.getText()));
			}
			catch(NumberFormatException ex){
				JOptionPane.showMessageDialog(null, "数値を入力してください。", "エラー", JOptionPane.ERROR_MESSAGE);
				// The early return skips dispose, so the dialog stays open for the user to correct
				// the input.
				return;
			}
			newSize = r;
		}
		// Cancel also reaches this line, closing the dialog without setting newSize.
		dialog.dispose();
	}
}
