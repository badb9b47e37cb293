package cn.dorredor.lawpa.application;

/**
 * How this process was started. -1 (the value at process start) means the process was created
 * without passing the splash screen, so screens send the user back to the start; the splash screen
 * sets 2 for a normal start.
 */
public class StateHolder {

    private static final StateHolder INSTANCE = new StateHolder();

    private int state = -1;

    private StateHolder() {
    }

    public static StateHolder getInstance() {
        return INSTANCE;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
