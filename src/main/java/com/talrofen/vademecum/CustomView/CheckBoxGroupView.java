/*
 * Collects check boxes handed to addCheckBox and, when the view is attached to a window, stacks
 * them in a single grid column as its children. The checked state is read back by walking the list
 * in insertion order, giving either the boxes themselves or their tags, so callers must set each
 * tag before the ids are read.
 */
package com.talrofen.vademecum.CustomView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.GridLayout;

import java.util.ArrayList;
import java.util.List;

public class CheckBoxGroupView extends GridLayout {

    /**
     * Insertion order here fixes both the row order on screen and the order of the lists returned
     * below.
     */
    List<CheckBox> checkBoxes = new ArrayList<CheckBox>();

    public CheckBoxGroupView(Context context, AttributeSet attributeSet){
        super(context, attributeSet);
    }

    /**
     * Only records the box; it becomes a child in onAttachedToWindow, so boxes added after attach
     * stay off screen until the next attach.
     */
    public void addCheckBox(CheckBox checkBox){
        checkBoxes.add(checkBox);
        this.invalidate();
        this.requestLayout();
    }

    public List<?> getCheckboxesChecked() {
        List<Object> checkBoxesChecked = new ArrayList<Object>();
        for(CheckBox checkBox: checkBoxes) {
            if(checkBox.isChecked()) {
                checkBoxesChecked.add(checkBox);
            }
        }
        return checkBoxesChecked;
    }

    public List<Object> getCheckedIds() {
        List<Object> checkBoxesChecked = new ArrayList<Object>();
        for(CheckBox checkBox: checkBoxes) {
            if(checkBox.isChecked()) {
                checkBoxesChecked.add(checkBox.getTag());
            }
        }
        return checkBoxesChecked;
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.setColumnCount(1);
        this.setRowCount(checkBoxes.size());
        for(CheckBox checkBox: checkBoxes) {
            // A box kept from an earlier attach is already a child.
            if(checkBox.getParent() == null)
                this.addView(checkBox);
        }
        this.invalidate();
        this.requestLayout();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }
}
