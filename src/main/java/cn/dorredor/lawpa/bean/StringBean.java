package cn.dorredor.lawpa.bean;

/**
 * Three texts in order (PromptPopup reads them as content, cancel label, confirm label).
 */
public class StringBean {

    private String first;
    private String second;
    private String third;

    public StringBean(String first, String second, String third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    public String getFirst() {
        return first;
    }

    public String getSecond() {
        return second;
    }

    public String getThird() {
        return third;
    }
}
