/*
 * Shows the methods of the class copy `clone` as a three-column table (name, return type,
 * visibility) and writes an edited row back into that copy. When the selected row changes, its
 * index is passed to the paired `ParameterEditor`, so it shows that method's parameters.
 */
package pbl2011.gui;

import java.util.ArrayList;
import java.util.List;

import pbl2011.common.CommonConst;
import pbl2011.model.Method;
import pbl2011.mvc.Model;

public class MethodForm extends DetailForm {

    private ParameterEditor paramEditer;

    public MethodForm(Model myModel, ParameterEditor paramEditer) {
        super(myModel);
        this.paramEditer = paramEditer;
    }

    @Override
    protected void changeLine() {
        // The table row index is used directly as the index into `clone.methodList`, so row i must
        // be method i. A value of -1 (no selection) makes the parameter editor show no method.
        paramEditer.setSelectLine(table.getSelectedRow());
    }

    @Override
    List<String[]> getComboData() {
        List<String[]> list = new ArrayList<String[]>();
        // One entry per column: null gives the name column no combo list.
        list.add(null);
        list.add(myModel.getReturnTypeList());
        list.add(VISIBILITY_LIST);
        return list;
    }

    @Override
    String[] getTableCol() {
        String[] column = { "名前", "返り値", "可視性" };
        return column;
    }

    @Override
    String[][] getTableData() {
        String[][] data;
        if (clone != null) {
            data = new String[clone.methodList.size()][3];
            int i = 0;
            for (Method method : clone.methodList) {
                data[i][0] = method.methodName;
                data[i][1] = myModel
                        .getTypeNameByTypeId(method.dataTypeId);
                data[i][2] = method.visibility.alias();
                i++;
            }
        } else {
            data = new String[0][3];
        }
        return data;

    }

    @Override
    void updateModel(int row) {
        clone.changeMethod(row, (String) table.getValueAt(row,
                0), myModel.getTypeIdByTypeName((String) table
                .getValueAt(row, 1)), CommonConst.VisibilityType.aliasOf((String) table
                .getValueAt(row, 2)));
    }
}
