package nc;

/**
 * One section of the home screen: its kind (type), heading, place in the list (position), name,
 * and status (1 shown, 0 hidden).
 */
public class Response {

    private final int type;
    private final String title;
    private final int position;
    private final String name;
    private int status;

    public Response(int type, String title, int position, String name, int status) {
        this.type = type;
        this.title = title;
        this.position = position;
        this.name = name;
        this.status = status;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public int getPosition() {
        return position;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
