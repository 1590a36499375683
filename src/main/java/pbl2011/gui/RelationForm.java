/*
 * Lists the association arcs linked to the class copy as a four-column table (role, navigability,
 * other class, multiplicity) and writes an edited row back through the model. Rows come first from
 * `getTargetAssocList`, then from `getSourceAssocList`. `updateModel` relies on that same order to
 * map a row back to its arc.
 */
package pbl2011.gui;

import java.util.ArrayList;
import java.util.List;

import pbl2011.model.AssociationArc;
import pbl2011.mvc.Model;

public class RelationForm extends DetailForm {

    public RelationForm(Model myModel) {
        super(myModel);
    }

    @Override
    List<String[]> getComboData() {
        List<String[]> list = new ArrayList<String[]>();
        // Combo lists only for navigability and multiplicity; role and target columns get null.
        list.add(null);
        list.add(NAVIGABLE_LIST);
        list.add(null);
        list.add(MULTIPLE_LIST);
        return list;
    }

    @Override
    String[] getTableCol() {
        String[] column = { "ロール名", "誘導可能性", "ターゲット", "多重度" };
        return column;
    }

    @Override
    String[][] getTableData() {
        String[][] data;
        if (clone != null) {
            List<AssociationArc> taList = myModel.getTargetAssocList(clone);
            List<AssociationArc> soList = myModel.getSourceAssocList(clone);
            // Target-list rows show the arc's target-end fields and the source class name;
            // source-list rows mirror this. Example: 2 target arcs and 1 source arc fill rows 0
            // and 1, then row 2.
            data = new String[taList.size() + soList.size()][4];
            int i = 0;
            for (AssociationArc arcSource : taList) {
                data[i][0] = arcSource.roleTarget;
                // Shown as the text true or false; in `updateModel`, `Boolean.valueOf` reads any
                // other text as false.
                data[i][1] = Boolean.toString(arcSource.naviTarget);
                data[i][2] = myModel
                        .getClassData(arcSource.classIdSource).className;
                data[i][3] = arcSource.multiplTarget;
                i++;
            }
            for (AssociationArc arcSource : soList) {
                data[i][0] = arcSource.roleSource;
                data[i][1] = Boolean.toString(arcSource.naviSource);
                data[i][2] = myModel
                        .getClassData(arcSource.classIdTarget).className;
                data[i][3] = arcSource.multiplSource;
                i++;
            }
        } else {
            data = new String[0][4];
        }
        return data;
    }

    @Override
    void updateModel(int row) {
        List<AssociationArc> taList = myModel.getTargetAssocList(clone);
        List<AssociationArc> soList = myModel.getSourceAssocList(clone);

        // Example: with 2 target arcs, row 2 is `soList` entry 0 and is written with "s". The
        // target-class column is not passed back.
        if (row < taList.size()) {
            AssociationArc arc = taList.get(row);
            myModel.changeAssociationArc("t", arc, (String) table
                    .getValueAt(row, 0), Boolean.valueOf((String) table
                    .getValueAt(row, 1)), (String) table.getValueAt(
                    row, 3), row);
        } else {
            AssociationArc arc = soList.get(row - taList.size());
            myModel.changeAssociationArc("s", arc, (String) table
                    .getValueAt(row, 0), Boolean.valueOf((String) table
                    .getValueAt(row, 1)), (String) table.getValueAt(
                    row, 3), row);
        }
    }
}
