/*
 * An action listener that copies the colour chosen in a JColorChooser onto every class node in the
 * given list, then asks the controller to update.
 */
package pbl2011.gui;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JColorChooser;

import pbl2011.model.ClassNode;
import pbl2011.mvc.Controller;

class ChangeClassColorListener implements ActionListener{
	JColorChooser colorChooser;
	Controller controller;
	ArrayList<ClassNode> nodeList;
	
	ChangeClassColorListener(Controller controller, ArrayList<ClassNode> nodeList, JColorChooser colorChooser){
		this.controller = controller;
		this.nodeList = nodeList;
		this.colorChooser = colorChooser;
	}

	public void actionPerformed(ActionEvent e) {
		Color newClassColor = colorChooser.getColor();
		
		for(ClassNode classNode : nodeList){
			// Only the red, green and blue channels are stored, so any alpha in the chosen colour
			// is dropped.
			classNode.colorRed = newClassColor.getRed();
			classNode.colorGreen = newClassColor.getGreen();
			classNode.colorBlue = newClassColor.getBlue();
		}
		
		controller.update();
	}

}
