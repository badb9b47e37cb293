/*
 * Holds an int selected value with a name, a list of CaseTypeBean entries and a list of
 * HomeServiceBean entries under lawAdvice. The fields are public and the accessors add nothing.
 * selected starts at 0, while the name and both lists start at null, so check for null before
 * iterating.
 */
package cn.dorredor.lawpa.abarrange.model.home.service;

import java.util.List;

public class AdviceByCaseBean {
    public int selected;

    public String selectedname;

    public List<CaseTypeBean> casetypes;

    public List<HomeServiceBean> lawAdvice;

    public List<CaseTypeBean> getCasetypes() {
        return casetypes;
    }

    public List<HomeServiceBean> getLawAdvice() {
        return lawAdvice;
    }

    public int getSelected() {
        return selected;
    }

    public String getSelectedname() {
        return selectedname;
    }

    public void setCasetypes(List<CaseTypeBean> casetypes) {
        this.casetypes = casetypes;
    }

    public void setLawAdvice(List<HomeServiceBean> lawAdvice) {
        this.lawAdvice = lawAdvice;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }

    public void setSelectedname(String selectedname) {
        this.selectedname = selectedname;
    }
}
