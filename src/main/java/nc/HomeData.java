package nc;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The content of the home sections, by section type: 0 what's new, 1 tasks, 2 discussions,
 * 3 polls and surveys, 4 blogs, 5 talks, 9 quizzes, 10 pledges, 13 podcasts, 15 innovations,
 * 16 campaigns; 18 is one promoted page. success is false until an answer of the server was read.
 */
public class HomeData {

    private final Map<Integer, List<HomeItem>> sections = new HashMap<>();
    private HomeItem section18Item;
    private boolean success;

    /** The cards of a section (empty when it has none). */
    public List<HomeItem> items(int type) {
        List<HomeItem> list = sections.get(type);
        return list == null ? new ArrayList<>() : list;
    }

    public void setItems(int type, List<HomeItem> items) {
        sections.put(type, items);
    }

    public List<HomeItem> getSection0Items() {
        return items(0);
    }

    public List<HomeItem> getSection1Items() {
        return items(1);
    }

    public List<HomeItem> getSection2Items() {
        return items(2);
    }

    public List<HomeItem> getSection3Items() {
        return items(3);
    }

    public List<HomeItem> getSection4Items() {
        return items(4);
    }

    public List<HomeItem> getSection5Items() {
        return items(5);
    }

    public List<HomeItem> getSection9Items() {
        return items(9);
    }

    public List<HomeItem> getSection10Items() {
        return items(10);
    }

    public List<HomeItem> getSection13Items() {
        return items(13);
    }

    public List<HomeItem> getSection15Items() {
        return items(15);
    }

    public List<HomeItem> getSection16Items() {
        return items(16);
    }

    public HomeItem getSection18Item() {
        return section18Item;
    }

    public void setSection18Item(HomeItem item) {
        section18Item = item;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
