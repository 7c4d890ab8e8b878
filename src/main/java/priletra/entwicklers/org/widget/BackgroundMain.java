/*
 * Holds one background preset for the choice list: a heading shown as text and an int drawable
 * resource id shown as its picture, both settable after construction.
 */
package priletra.entwicklers.org.widget;

public class BackgroundMain {
    private String main_head;
    private int main_pic;

    public BackgroundMain() {
    }

    public BackgroundMain(String main_head, int main_pic) {
        this.main_head = main_head;
        this.main_pic = main_pic;
    }

    public String getMain_head() {
        return main_head;
    }

    public void setMain_head(String main_head) {
        this.main_head = main_head;
    }

    public int getMain_pic() {
        return main_pic;
    }

    public void setMain_pic(int main_pic) {
        this.main_pic = main_pic;
    }
}
