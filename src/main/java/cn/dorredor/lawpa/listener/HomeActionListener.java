package cn.dorredor.lawpa.listener;

/**
 * Told which home entry was tapped (the action code the home adapter passes).
 */
public interface HomeActionListener {
    void onClick(int action);
}
