/*
 * Provides the attribute table for the class detail editor. It has three columns (name, type,
 * visibility), filled from the edited copy's attributeList with type ids shown as type names.
 * Edits are written back row by row, converting names back to ids and aliases back to visibility
 * values.
 */
package pbl2011.gui;

import java.util.ArrayList;
import java.util.List;

import pbl2011.common.CommonConst;
import pbl2011.model.Attribute;
import pbl2011.mvc.Model;

public class AttributeForm extends DetailForm{

	public AttributeForm(Model model){
		super(model);		
	}

	@Override
	List<String[]> getComboData() {
		List<String[]> combo = new ArrayList<String[]>();
		// One entry per column. The name column gets no choice list, type offers the model's type
		// names, and visibility offers the aliases.
		combo.add(null);
		combo.add(myModel.getTypeList());
		combo.add(VISIBILITY_LIST);		
		return combo;
	}

	@Override
	String[] getTableCol() {
		return new String[]{
			"名前", "型", "可視性"	
		};
	}

	@Override
	String[][] getTableData() {
		String[][] data;
		// With no class being edited, the table has zero rows.
		if(clone!=null){
			data = new String[clone.attributeList.size()][3];
			int i = 0;
			for(Attribute attr : clone.attributeList){
				data[i][0] = attr.attributeName; 
				data[i][1] = myModel.getTypeNameByTypeId(attr.typeId);
				data[i][2] = attr.visibility.alias();
				i++;
			}
		}else{
			data = new String[0][3];
		}
		return data;
	}	

	@Override
	void updateModel(int row) {
		// The row index must match the attributeList position, which holds because getTableData
		// fills rows in list order.
		clone.changeAttribute(row, (String)table.getValueAt(row, 0), myModel.getTypeIdByTypeName((String)table.getValueAt(row, 1)),
				CommonConst.VisibilityType.aliasOf((String)table.getValueAt(row, 2)));

	}
}
