package cn.dorredor.lawpa.abarrange.model.lawyer;

/**
 * A case type a lawyer takes.
 */
public class AtcasetypeBean {

    private String id;
    private String name;

    public String getName() {
        return name;
    }
}
