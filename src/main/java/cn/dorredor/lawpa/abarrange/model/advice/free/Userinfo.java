package cn.dorredor.lawpa.abarrange.model.advice.free;

/**
 * The asker of a free advice (Info.userinfo): avatar and user name. No screen reads it.
 */
public class Userinfo {

    private String avatarobject;
    private String username;
}
