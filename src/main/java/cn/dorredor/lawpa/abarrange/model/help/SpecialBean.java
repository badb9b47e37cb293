package cn.dorredor.lawpa.abarrange.model.help;

/**
 * A tab of the special list (id, name).
 */
public class SpecialBean {

    private int id;
    private String name;

    public SpecialBean(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
