/*
 * Shows a list of replies in an activity whose window background is transparent, so the previous
 * screen shows behind its layout. It applies the stored language, reads a serialized ReplyData
 * from the "data" extra and binds the reply RecyclerView.
 */
package in.rennetia.mobile;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import models.ReplyData;

public class Comment_ReplyDialog extends AppCompatActivity {
    private RecyclerView replyList;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CommonFunctions.changeLocale(newBase, ApplicationCalss.getInstance().tdb.getString("language")));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_reply_dialog);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Bundle args = getIntent().getExtras();
        // The caller must pass extras; without them getExtras returns null and this line throws.
        ReplyData data = (ReplyData) args.getSerializable("data");
        replyList = findViewById(R.id.listreply);
        replyList.setHasFixedSize(false);
        new LinearLayoutManagerWrapper(this, RecyclerView.VERTICAL, false);
    }
}
