package models;

import java.io.Serializable;

/**
 * The replies handed to Comment_ReplyDialog in its "data" extra; it only carries them through the
 * intent.
 */
public class ReplyData implements Serializable {
}
