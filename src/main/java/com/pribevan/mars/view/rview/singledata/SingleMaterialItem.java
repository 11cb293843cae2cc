package com.pribevan.mars.view.rview.singledata;

/**
 * One generic material list row: a start icon, a title and an optional end icon, by resource
 * name.
 */
public class SingleMaterialItem {

    private final String startIconName;
    private final String titleName;
    /**
     * "" for a row without an end icon.
     */
    private final String endIconName;

    public SingleMaterialItem(String startIconName, String titleName, String endIconName) {
        this.startIconName = startIconName;
        this.titleName = titleName;
        this.endIconName = endIconName;
    }

    public String getStartIconName() {
        return startIconName;
    }

    public String getTitleName() {
        return titleName;
    }

    /**
     * The end icon's drawable name, or "" when the row shows none.
     */
    public String isShowEndIconImage() {
        // Returns the name itself, not a flag. A row has no end icon when this is "", so callers
        // test for that value.
        return endIconName;
    }
}
