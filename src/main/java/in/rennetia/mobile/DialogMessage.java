/*
 * Lets the user write a comment of up to 500 characters, by typing or by voice, optionally attach
 * image or PDF files and a YouTube link, and post it against a parent item chosen by the "page"
 * extra. onCreate reads that extra and the serialized "my_obj" parent to set the comment type, the
 * file field key, nid and the moderation status. Attaching runs through onActivityResult, which
 * Base64-encodes the picked file and hands it to UploadFile; that task appends the stored file to
 * fidlist and refreshes the list. Submitting builds the request body in JsonString from fidlist
 * and youtubeid, and PostComment sends it, puts a local Submission at the front of the parent's
 * list and finishes the activity.
 */
package in.rennetia.mobile;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.speech.RecognizerIntent;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.rey.material.widget.EditText;

import in.rennetia.mobile.adaptor.Custom_Uploadfile;
import in.rennetia.mobile.indicator.ExpandableListView;
import in.rennetia.mobile.library.PathUtil;
import in.rennetia.mobile.library.RippleView;
import in.rennetia.mobile.library.speechlibrary.DroidSpeech;
import in.rennetia.mobile.library.speechlibrary.OnDSListener;
import in.rennetia.mobile.library.speechlibrary.OnDSPermissionsListener;
import in.rennetia.mobile.model.Discuss;
import in.rennetia.mobile.model.DoTask;
import in.rennetia.mobile.model.Submission;
import in.rennetia.mobile.model.SubmissionFile;
import in.rennetia.mobile.model.Talk;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DialogMessage extends AppCompatActivity implements OnDSListener, OnDSPermissionsListener{
	/**
	 * Clickable area inside the speech dialog; tapping it stops recognition and closes the dialog.
	 */
	private LinearLayout micmess1;
	/**
	 * Files already uploaded for this comment, in upload order. UploadFile appends, a tap on a
	 * list row removes, and JsonString and PostComment read it to link the files to the comment.
	 */
	private ArrayList<SubmissionFile> fidlist;
	private  android.widget.EditText youtubetext;
    private EditText editText;
    private TextView texttt,textttt;
    private Discuss dsk;
	private Talk tlsk;
    /**
     * Sent as "status". Stays "1" unless the parent's m_moderation is the string "true", which
     * sets "0".
     */
    private String moderation="1",nid;
    private DoTask tsk;
    /**
     * Set to 0 in onCreate and only passed on to CommonFunctions.fileSize for each attachment;
     * this class never changes it afterwards.
     */
    private long totlasize;
    /**
     * type is the comment type sent to the server, filefid the JSON key under which file ids are
     * sent, and hastagmess the hashtag text shown above the input.
     */
    private String type,filefid,hastagmess;
    private TextView hastags;
    private RelativeLayout r03;
    /**
     * Value of the "page" extra: 0 for a DoTask parent, 1 for a Discuss parent, 2 for a Talk
     * parent.
     */
    private int callingpage;
    /**
     * Holds the 11-character id parsed on submit, or stays null when no link is given. JsonString
     * adds it only when it is non-empty.
     */
    private String youtubeid;
    private  ExpandableListView uploadimage;
    private boolean TEST_ERROR = false;
    private long then;
    private String searchtext = "";

    private DroidSpeech droidSpeech;
    /**
     * Non-null exactly while the speech dialog is showing; the mic button uses this to decide
     * whether to start or stop recognition.
     */
    Dialog dialog = null;
    /**
     * previousHandler is the default handler in place before onCreate; crashHandler is the handler
     * this activity installed, kept so onDestroy can tell whether it is still the current one.
     */
    private Thread.UncaughtExceptionHandler previousHandler, crashHandler;

    /**
     * Builds the POST body. For pages 0 and 1, uploaded files go under filefid, e.g. fids 12 and
     * 15 give {"field_comment_file":{"und":[{"value":"12"},{"value":"15"}]}}, and the video id
     * goes under "field_video" in the same "und" shape. Any JSONException is swallowed and the
     * method then returns null.
     */
    private String JsonString(String nid, String comment, String subject) {
                String jsonstring = null;
                JSONObject jsonobj1 = null;
                try {
                jsonobj1 = new JSONObject();
                jsonobj1.put("subject",subject);
                jsonobj1.put("type",type);
                jsonobj1.put("comment_body",comment);
                jsonobj1.put("nid",nid);
                jsonobj1.put("status",moderation);
                // Talk comments (page 2) return here, so their body never carries files or a video
                // even if fidlist or youtubeid hold values.
                if(callingpage == 2){
                    jsonobj1.put("status",moderation);
                    jsonstring = jsonobj1.toString();
                    return jsonstring;
                }

                if (fidlist.size() > 0) {
                    JSONArray jsonarr = new JSONArray();
                    JSONObject jobj = new JSONObject();
                    for(int ii=0;ii<fidlist.size();ii++){
                        JSONObject obj = new JSONObject();
                        obj.put("value", fidlist.get(ii).m_fid);
                    jsonarr.put(obj);
                    }
                jobj.put("und", jsonarr);
                jsonobj1.put(filefid, jobj);
                }

                if (!TextUtils.isEmpty(youtubeid)) {
                    JSONArray jsonarr = new JSONArray();
                    JSONObject jobj = new JSONObject();
                    JSONObject obj = new JSONObject();
                    obj.put("value", youtubeid);
                    jsonarr.put(obj);
                    jobj.put("und", jsonarr);
                    jsonobj1.put("field_video", jobj);
                }

                jsonstring = jsonobj1.toString();
                } catch (Exception e) {}
        return jsonstring;
    }

    /**
     * Collects whichever of camera, external storage, fine location and audio recording are not
     * yet granted and requests them in one dialog. If all four are granted, nothing is requested.
     */
    private void checkAndRequestPermissions() {
        int wExtstorePermission = ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA);
        int writeExternalStoragePermission = ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int locationpermission = ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION);
        int recordaudiopermission = ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO);
        List<String> listpermission = new ArrayList<>();
        if (wExtstorePermission != PackageManager.PERMISSION_GRANTED) {
            listpermission.add(Manifest.permission.CAMERA);
        }
        if (writeExternalStoragePermission != PackageManager.PERMISSION_GRANTED) {
            listpermission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (locationpermission != PackageManager.PERMISSION_GRANTED) {
            listpermission.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }

        if (recordaudiopermission != PackageManager.PERMISSION_GRANTED) {
            listpermission.add(Manifest.permission.RECORD_AUDIO);
        }
        if (!listpermission.isEmpty()) {
            // Request code 1 is the one onRequestPermissionsResult checks.
            ActivityCompat.requestPermissions(this, listpermission.toArray(new String[listpermission.size()]), 1);
        }
    }

    /**
     * Reads the whole content behind the Uri in 11264-byte chunks (1024 * 11) and returns it
     * Base64-encoded with NO_WRAP, so the result is one line. Used for files picked from a
     * chooser, sent as-is without re-encoding.
     */
    private String convertFileToByteArray(Uri uri) {
        InputStream iStream = null;
        byte[] byteArray = null;
        try {
            try {
                iStream = getContentResolver().openInputStream(uri);
            } catch (FileNotFoundException e1) {
                e1.printStackTrace();
            }
            ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
            int bufferSize = 1024 * 11;
            byte[] buffer = new byte[bufferSize];
            int len = 0;

            if (iStream != null) {
                while ((len = iStream.read(buffer)) != -1) {
                    byteBuffer.write(buffer, 0, len);
                }
                byteArray = byteBuffer.toByteArray();
            }
        } catch (Exception e) {
        } finally {
            try {
                iStream.close();
            } catch (IOException e) {
            } catch (Exception e) {
            }
        }
        return Base64.encodeToString(byteArray, Base64.NO_WRAP);
    }

	/**
	 * Decodes the image file into a Bitmap and re-compresses it as JPEG at quality 90 before
	 * Base64-encoding, so camera captures are always sent as JPEG. Base64.DEFAULT inserts line
	 * breaks, unlike the NO_WRAP used for picked files. If decoding runs out of memory the result
	 * stays "".
	 */
	private String encodeImage(String path)
	{
         File imagefile = new File(path);
         FileInputStream fis = null;
		String encImage = "";
         try{
             fis = new FileInputStream(imagefile);
         }catch(FileNotFoundException e){
             e.printStackTrace();
         }
         try {
            Bitmap mbitmap  =  BitmapFactory.decodeStream(fis);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            mbitmap.compress(Bitmap.CompressFormat.JPEG, 90, baos);
            byte[] b = baos.toByteArray();
            encImage = Base64.encodeToString(b,Base64.DEFAULT);
         }catch (OutOfMemoryError e){

         } finally {
             if(fis != null){
                 try {
                     fis.close();
                 } catch (IOException e) { }
             }
         }
		return encImage;
	}

	@Override
	protected void attachBaseContext(Context newBase) {
		// Wraps the base context with the locale stored under "language" before any resources
		// load, so every getString in this activity uses that language.
		super.attachBaseContext(CommonFunctions.changeLocale(newBase, ApplicationCalss.getInstance().tdb.getString("language")));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		//handle speech and image picker results
		if(resultCode == Activity.RESULT_OK){
			// 500 is the request code for a system speech recognizer result; the first entry of
			// EXTRA_RESULTS is the recognizer's best match.
			if(requestCode == 500){
				if (data != null) {
					try {
						ArrayList<String> mResults = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
						if (!mResults.isEmpty()) {
							String recognizedText = mResults.get(0);
							// Matches the 500-character LengthFilter set on editText in onCreate;
							// a longer result is rejected whole rather than cut off.
							if(recognizedText.length() <= 500) {
								editText.setText(recognizedText);
								editText.setSelection(editText.length());
							}else
								Toast.makeText(DialogMessage.this, "Message size is exceed",Toast.LENGTH_LONG).show();
						}
					}catch (Exception e){}
				}
			}else {
				try {
					Uri selectedImage = null;
					String imgDecodableString = null;
					String encodedString = null;
					// Codes 1 and 2 are camera captures. The capture Uri comes from the returned
					// Intent when one is given; otherwise the Uri kept in
					// CommonFunctions.mImageCaptureUri is used.
					if ((requestCode == 1) || (requestCode == 2)) {
						Uri mImageCaptureUri = CommonFunctions.mImageCaptureUri;
						if (data != null)//img capture from camera
							mImageCaptureUri = data.getData();
						if (mImageCaptureUri == null)
							mImageCaptureUri = CommonFunctions.mImageCaptureUri;

						imgDecodableString = PathUtil.getPath(this, mImageCaptureUri);
						encodedString = encodeImage(imgDecodableString);//encode the image
						selectedImage = mImageCaptureUri;
					} else {
						selectedImage = data.getData();

						data.getType();

						// If no file path can be resolved for the picked Uri, the display name
						// from the content provider is used instead. That is enough because only
						// the file name is taken from this string below.
						imgDecodableString = PathUtil.getPath(this, selectedImage);
						if (imgDecodableString == null)
							imgDecodableString = getGDriveDataColumn(selectedImage);
						encodedString = convertFileToByteArray(selectedImage);
					}

					Uri path = selectedImage;
					// Keeps the text after the last slash, lowercased, e.g.
					// "/storage/DCIM/IMG_01.JPG" gives "img_01.jpg", which is then matched against
					// the allowed types.
					String filename = imgDecodableString.substring(imgDecodableString.lastIndexOf("/") + 1).toLowerCase();

					// Matches by substring anywhere in the name, e.g. "scan.pdf" or "photo.jpeg";
					// "jpeg" is checked without a dot.
					if ((filename.contains(".pdf"))
							|| (filename.contains(".jpg"))
							|| (filename.contains("jpeg"))
							|| (filename.contains(".png"))
							) {
						// A null, empty or "0" result shows the size-exceeded message; any other
						// value goes to UploadFile as the size, together with the name and the
						// encoded data.
						String filesize = CommonFunctions.fileSize(this, path, totlasize);
						if ((filesize != null) && (!filesize.equals(""))) {
							if (filesize.equals("0"))
								CommonFunctions.ShowMessageToUser(this, getString(R.string.fileexceed));
							else
								new UploadFile().execute(filesize, filename, encodedString);
						} else
							CommonFunctions.ShowMessageToUser(this, getString(R.string.fileexceed));
					} else
						Toast.makeText(this, getString(R.string.dtoast2), Toast.LENGTH_LONG).show();
				} catch (Exception e) {
					Toast.makeText(this, getString(R.string.dtoast2), Toast.LENGTH_LONG).show();
				}
			}
		}
	}

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_dialog);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Continuous recognition keeps delivering final results through onDroidSpeechFinalResult
        // until closeDroidSpeechOperations is called from the mic button, the dialog tap area or
        // the length check.
        droidSpeech=new DroidSpeech(this, getSupportFragmentManager());
        droidSpeech.setOnDroidSpeechListener(this);
        droidSpeech.setShowRecognitionProgressView(true);  /**Set this false if you want to handle the UI on your own. */
        droidSpeech.setOneStepResultVerify(false);
        droidSpeech.setRecognitionProgressMsgColor(Color.WHITE); /** Set the progress view text color, if you are using the library's UI.*/
        droidSpeech.setContinuousSpeechRecognition(true);
        int[] colors = {
                Color.parseColor("#8fc850"),
                Color.parseColor("#428dcc"),
                Color.parseColor("#1db999"),
                Color.parseColor("#c2579c"),
                Color.parseColor("#ee7027")};
        droidSpeech.setRecognitionProgressViewColors(colors); /** Set the colors of the recognition progress view. */
        droidSpeech.setOfflineSpeechRecognition( false); /** Use online speech recognition. */
		// The activity is shown as a floating window, so a tap outside its bounds finishes it
		// without posting.
		setFinishOnTouchOutside(true);
		StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
		StrictMode.setVmPolicy(builder.build());
        checkAndRequestPermissions();
		totlasize = 0;
		final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		previousHandler = defaultHandler;
		// Installed process-wide: it shows a toast, passes the crash on to the handler that was in
		// place before, and then kills the process.
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread thread, Throwable ex) {
				try {
					Toast.makeText(getApplicationContext(), "Alert uncaughtException", Toast.LENGTH_LONG).show();
				} catch (RuntimeException e) { }
				if (defaultHandler != null)
					defaultHandler.uncaughtException(thread, ex);
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		});
		crashHandler = Thread.getDefaultUncaughtExceptionHandler();

        RelativeLayout youtubrel=(RelativeLayout)findViewById(R.id.youtubrel);
        youtubetext=(android.widget.EditText)findViewById(R.id.youtubetext);
		ImageView  imagattach=(ImageView)findViewById(R.id.imagattach);
		texttt=(TextView)findViewById(R.id.texttt);
		textttt=(TextView)findViewById(R.id.textttt);

        ImageView  micmess=(ImageView)findViewById(R.id.micmess);

        // Toggles voice input. It starts only when the text is below 500 characters; a second tap
        // stops recognition and clears dialog.
        micmess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(dialog == null){
                    if(editText.getText().toString().length() < 500) {
                        droidSpeech.startDroidSpeechRecognition();
                        Dialogspeach();
                    }
                }else{
                    droidSpeech.closeDroidSpeechOperations();
                    dialog.dismiss();
                    dialog = null;
                }
            }
        });
		// The caller must supply extras with "page" and a "my_obj" whose class matches the page
		// (DoTask, Discuss or Talk). A page outside 0 to 2 leaves type, nid and the parent objects
		// unset.
		Bundle bn=getIntent().getExtras();
		callingpage = bn.getInt("page");
		editText = (EditText) findViewById(R.id.editText);
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(500)});

		if(callingpage == 0){
            youtubrel.setVisibility(View.GONE);
			editText.setHint(getString(R.string.dposttitle));
			type = "task";
			filefid = "field_comment_file";
			tsk = (DoTask) bn.getSerializable("my_obj");
			nid = tsk.m_nid;
			imagattach.setVisibility(View.VISIBLE);

			if(tsk.m_moderation.equals("true"))
				moderation = "0";
			else
				moderation = "1";
			texttt.setVisibility(View.VISIBLE);
			textttt.setVisibility(View.VISIBLE);

			// Tasks can disable attachments, which hides the attach button and both helper texts.
			if(tsk.m_hide_image_upload) {
				imagattach.setVisibility(View.GONE);
				texttt.setVisibility(View.GONE);
				textttt.setVisibility(View.GONE);
			}
			hastagmess = tsk.m_taskhashtag;
		}else if(callingpage==1){
			type = "group_issue";
			filefid = "field_gi_comment_file";
			editText.setHint(getString(R.string.shareviewhint));
            youtubrel.setVisibility(View.VISIBLE);
            imagattach.setVisibility(View.VISIBLE);
			dsk = (Discuss) bn.getSerializable("my_obj");
			nid=dsk.m_nid;
			if(dsk.m_moderation.equals("true"))
				moderation = "0";
			else
				moderation = "1";
			hastagmess = dsk.m_taskhashtag;
		}else if(callingpage==2){
			type = "talk";
			filefid = "field_comment_file";
			editText.setHint(getString(R.string.shareviewhint));
            youtubrel.setVisibility(View.GONE);
			imagattach.setVisibility(View.GONE);
			tlsk = (Talk) bn.getSerializable("my_obj");
			nid=tlsk.m_nid;
			if(tlsk.m_moderation.equals("true"))
				moderation = "0";
			else
				moderation = "1";
			hastagmess = "";
			texttt.setVisibility(View.GONE);
			textttt.setVisibility(View.GONE);
		}
		fidlist = new ArrayList<>();
		RippleView b=(RippleView)findViewById(R.id.SubmitButton);
		hastags=(TextView)findViewById(R.id.hastags);
		r03=(RelativeLayout)findViewById(R.id.r03);
		uploadimage=(ExpandableListView)findViewById(R.id.uploadimage);
		// The hashtag row is shown only when the parent has non-empty hashtag text; Talk parents
		// never do.
		if(hastagmess!=null && !hastagmess.equals(""))
			hastags.setText(hastagmess);
		else
			r03.setVisibility(View.GONE);
		
		// Tapping an uploaded file drops it from fidlist, and the adapter is rebuilt so the list
		// matches what will be sent.
		uploadimage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					final int position, long id) {				
						fidlist.remove(position);				
                Custom_Uploadfile customupload=new Custom_Uploadfile(DialogMessage.this,fidlist);
                uploadimage.setAdapter(customupload);
	            }
		});

		b.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				String ccomment =editText.getText().toString().trim();
				boolean isnetavialable = CommonFunctions.isNetworkOnline(DialogMessage.this);
				if(isnetavialable){
					if(TextUtils.isEmpty(ccomment) || ccomment.equals(""))
							Toast.makeText(DialogMessage.this,getString(R.string.dtoast3),Toast.LENGTH_LONG).show();
					else {
						String youtubeurl=youtubetext.getText().toString().trim();
						if(youtubeurl==null)
							youtubeurl="";
						if(!TextUtils.isEmpty(youtubeurl)){
							String youtubelink="http://www.youtube.com/watch?v=";
							if(!youtubeurl.contains(youtubelink)){
								youtubeurl=youtubelink+youtubeurl;
							}
							youtubeid=getYoutubeVideoId(youtubeurl);
								if(youtubeid.equals("")){
									Toast.makeText(DialogMessage.this,getString(R.string.dtoast1),Toast.LENGTH_LONG).show();
									return;
								}

						}
                        String subject;
                        // The subject is the first 10 characters of the trimmed comment, e.g.
                        // "Great work on this" gives "Great work"; shorter comments are used
                        // whole.
                        if (ccomment.length() > 10)
                            subject = ccomment.substring(0,10);
                        else
                            subject = ccomment;
                        String jsonstring = JsonString(nid, ccomment,subject);
                        new PostComment().execute(jsonstring, ccomment,subject);
                    }
				}else{
					CommonFunctions.ShowMessageToUser(DialogMessage.this,getString(R.string.nointernet));
				}
			}
		});		
		imagattach.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				boolean isnetavialable=CommonFunctions.isNetworkOnline(DialogMessage.this);
				if(isnetavialable)
					CommonFunctions.click_uploadimages(DialogMessage.this);
				else
					CommonFunctions.ShowMessageToUser(DialogMessage.this,getString(R.string.nointernet));
			}
		});
	}

    @Override
    protected void onDestroy() {
        // Restores the earlier handler only if this activity's handler is still installed, so a
        // handler set later by other code is left in place.
        if (Thread.getDefaultUncaughtExceptionHandler() == crashHandler)
            Thread.setDefaultUncaughtExceptionHandler(previousHandler);
        super.onDestroy();
    }

    /**
     * Looks up the provider's "_display_name" column for the Uri and returns that name, or null
     * when the query yields no row.
     */
    private String getGDriveDataColumn(Uri uridata) {
        String displayname = null;
        final String column = "_display_name";
        final String[] projection = {
                column
        };
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(uridata, projection, null,null, null);
            if (cursor != null && cursor.moveToFirst()) {
                final int index = cursor.getColumnIndexOrThrow(column );
                displayname =  cursor.getString(index);
                return  displayname;
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
      return displayname;
    }

    //Extracts the 11-character video id from a YouTube URL, or returns "" if none is found
    public static  String getYoutubeVideoId(String youtubeUrl)
    {
        String video_id = "";
        if (youtubeUrl != null && youtubeUrl.trim().length() > 0 && youtubeUrl.startsWith("http"))
        {

            String expression = "^.*((youtu.be\\/)|(v\\/)|(\\/u\\/w\\/)|(embed\\/)|(watch\\?))\\??v?=?([^#\\&\\?]*).*";
            CharSequence input = youtubeUrl;
            Pattern pattern = Pattern.compile(expression,Pattern.CASE_INSENSITIVE);
            Matcher matcher = pattern.matcher(input);
            if (matcher.matches())
            {
                String groupIndex1= matcher.group(7);
                if(groupIndex1 != null && groupIndex1.length() == 11)
                    video_id = groupIndex1;
            }
        }
        return video_id;

    }

	/**
	 * Posts the comment JSON on a background thread while a progress dialog is shown. On success
	 * it builds a local Submission so the parent's list shows the new comment without reloading.
	 */
	private class PostComment extends AsyncTask<String, Void, String> {

		/**
		 * Both fields are created when the task is constructed, which happens on the UI thread at
		 * the submit click.
		 */
		final OkHttpClient client = CommonFunctions.HtppcallforGetInterprator();
		final Dialog myDialog = CommonFunctions.showDialog(DialogMessage.this);
		@Override
		protected void onPreExecute(){
			super.onPreExecute();
			myDialog.show();
			myDialog.setCancelable(true);
			myDialog.setCanceledOnTouchOutside(false);
		}
		@Override
		protected String doInBackground(String... json) {
			String jsonString=json[0];
			String comment = json[1];
            String subject = json[2];
			int value = callingpage;
			MediaType JSON = MediaType.parse("application/json; charset=utf-8");
			RequestBody body = RequestBody.create(JSON, jsonString);
			try {
				Request request = new Request.Builder().url("https://api.rennetia.in/submission/?api_key=YOUR_API_KEY").post(body).build();
				Response responses = client.newCall(request).execute();
				// A non-2xx response makes the task return null, so onPostExecute finishes without
				// RESULT_OK.
				if (!responses.isSuccessful())
					return null;
				String jsonData = responses.body().string();
				try {
					JSONObject Jobject = new JSONObject(jsonData);
					String cid=Jobject.getString("cid");
					// The local copy uses the current time in whole seconds for both timestamp
					// arguments, plus the signed-in user's profile fields; the avatar URL is built
					// from the uuid.
					long timelong = System.currentTimeMillis()/1000;
					String uid = ApplicationCalss.getInstance().m.userprofile.m_uid;
					String uuid = ApplicationCalss.getInstance().m.userprofile.m_uuid;
					String useravatar = "https://api.rennetia.in/avatar/"+uuid;
					String timestamp = ""+timelong;

					Submission sub=new Submission(nid,uid,cid,"0",moderation,timestamp,useravatar,timestamp,ApplicationCalss.getInstance().m.userprofile.m_fullname,comment,subject,"0","0","","0",youtubeid,uuid);
					// Inserted at index 0 so the new comment appears first. Task comments are
					// added only when the task's m_moderation is "false"; group and talk comments
					// are always added.
					if(callingpage == 0) {
						for(int ii=0;ii<fidlist.size();ii++)
						 sub.m_submissionfilelist.add(fidlist.get(ii));

						if(tsk.m_moderation.equals("false"))
							tsk.m_submissionlist.add(0,sub);
					}else if(callingpage==1){
						for(int ii=0;ii<fidlist.size();ii++)
							sub.m_submissionfilelist.add(fidlist.get(ii));
						dsk.m_submissionlist.add(0,sub);
					}else if(callingpage==2){
						for(int ii=0;ii<fidlist.size();ii++)
							sub.m_submissionfilelist.add(fidlist.get(ii));
						tlsk.m_submissionlist.add(0,sub);
					}
					return cid;
				} catch (JSONException e) { }
			}catch (IOException e) {}
			return null;
		}
		/**
		 * The activity ends with RESULT_OK and cid 0 once the post succeeded (data holds its cid),
		 * and with no result otherwise.
		 */
		@Override
		protected void onPostExecute(String data) {
			super.onPostExecute(data);
			Intent intent = new Intent();
			intent.putExtra("cid", 0);
			if (data != null)
				setResult(RESULT_OK, intent);
			// Dismiss may throw if the dialog's window is already gone; this is swallowed so
			// finish() still runs.
			try{myDialog.dismiss();}catch (Exception e) {}
			finish();
		}
	}

	/**
	 * Uploads one encoded file in two steps: a POST of the Base64 data returns a fid, then a GET
	 * of the file info for that fid returns the stored name, size and URL, which become a
	 * SubmissionFile appended to fidlist.
	 */
	private class UploadFile extends AsyncTask<String, Void, String> {
		final OkHttpClient client = CommonFunctions.HtppcallforGetInterprator11();
		final OkHttpClient client1 = CommonFunctions.HtppcallforGet();
		final Dialog myDialog = CommonFunctions.showDialog(DialogMessage.this);
		/**
		 * status stays "a" only if every step succeeded. Each failure replaces it with a tag and
		 * detail, and any value other than "a" makes onPostExecute show the server error message.
		 */
		String status = "a",filesize,filename;
		@Override
		protected void onPreExecute(){
			super.onPreExecute();
			myDialog.show();
			myDialog.setCancelable(true);
			myDialog.setCanceledOnTouchOutside(false);
		}
		@Override
		protected String doInBackground(String... json) {
			filesize=json[0];
            filename=json[1];
			String encodedImagedata=json[2];
			String jsonString = "";
			try{
				JSONObject jObject1 = new JSONObject();
				jObject1.put("filesize", filesize);
				jObject1.put("filename", filename);
				jObject1.put("file", encodedImagedata);
				jsonString = jObject1.toString();
			}catch (Exception e) {}

			MediaType JSON = MediaType.parse("application/json; charset=utf-8");
			RequestBody body = RequestBody.create(JSON, jsonString);
			try {
				Request request = new Request.Builder().url("https://api.rennetia.in/submission-file/?api_key=YOUR_API_KEY").post(body).build();
				Response response = client.newCall(request).execute();
				if (!response.isSuccessful()) {
					status = "first 0 "+ response.message();
					return null;
				}
				String jsonData = response.body().string();
				// If the fid cannot be parsed it stays "0" and the info request is still made with
				// it. status is already set, so the user still sees the error.
				String fid = "0";
				try {
					JSONObject Jobject1 = new JSONObject(jsonData);
					fid = Jobject1.getString("fid");
				} catch (JSONException e) {
					status = "first 1 "+ e.toString();
				}

				String url = "https://api.rennetia.in/file-info/"+fid+"/?api_key=YOUR_API_KEY";
				Request request1 = new Request.Builder().url(url).build();
				Response response1 = client1.newCall(request1).execute();
				if (!response1.isSuccessful()) {
					status = "first 2 "+response.message();
					return null;
				}
				jsonData = response1.body().string();
                try {
                    JSONObject jobject1 = new JSONObject(jsonData);
                    fid = jobject1.getString("fid");
                    String uid = jobject1.getString("uid");
                    // filename and filesize are replaced with the values the server returns, so
                    // the list shows the stored name and size.
                    filename = jobject1.getString("filename");
                    filesize = jobject1.getString("filesize");
                    String full_url = jobject1.getString("full_url");
                    SubmissionFile sf = new SubmissionFile(fid, uid, filename, "1", full_url, filesize, full_url);
                    fidlist.add(sf);
                } catch (JSONException e) {
                    status = "first 3 " + e.toString();
                }
			}catch (Exception e) {
                status = "first 4 "+ e.toString();
            }
			// The return value is never used; the result is carried by status and fidlist.
			return null;
		}
		@Override
		protected void onPostExecute(String data) {
			super.onPostExecute(data);
			// Rebuilding the adapter from fidlist shows the newly added file alongside earlier
			// ones.
			if(status.equals("a")){
                Custom_Uploadfile customupload=new Custom_Uploadfile(DialogMessage.this,fidlist);
				uploadimage.setAdapter(customupload);
			}else{
                CommonFunctions.ShowMessageToUser(DialogMessage.this,getString(R.string.servererror));
			}

			try{myDialog.dismiss();}catch (Exception e) {}
		}
	}


    /**
     * Shows the undimmed, transparent listening dialog at most once. The field dialog marks it as
     * open, and every path that closes it also sets dialog to null so the mic button can start
     * again.
     */
    public void Dialogspeach(){
        if(dialog == null){
             dialog = new Dialog(DialogMessage.this);
            dialog.setContentView(R.layout.customanimation);
            dialog.setCanceledOnTouchOutside(true);
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            micmess1 = (LinearLayout)dialog.findViewById(R.id.micmess1);
            micmess1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    droidSpeech.closeDroidSpeechOperations();
                    dialog.dismiss();
                    dialog = null;
                }
            });
        
            dialog.show();
        }
    }

    /**
     * Required by OnDSListener; supported languages, volume changes and live partial results are
     * not used, only final results in onDroidSpeechFinalResult.
     */
    @Override
    public void onDroidSpeechSupportedLanguages(String currentSpeechLanguage, List<String> supportedLanguages) {

    }

    @Override
    public void onDroidSpeechRmsChanged(float rmsChangedValue) {

    }

    @Override
    public void onDroidSpeechLiveResult(String liveSpeechResult) {

    }

    /**
     * Merges each final phrase into the text at the cursor. An empty field is replaced outright. A
     * phrase that would push the length past 500 is dropped, and recognition stops and the dialog
     * closes.
     */
    @Override
    public void onDroidSpeechFinalResult(String finalSpeechResult) {
        String currenttext = editText.getText().toString();
        if(currenttext.isEmpty()){
            editText.setText(finalSpeechResult);
            editText.setSelection(editText.length());
        }else{
            if((editText.length()+finalSpeechResult.length()) > 500){
                droidSpeech.closeDroidSpeechOperations();
                if(dialog != null){
                    dialog.dismiss();
                    dialog = null;
                }
            }else {
                int curssor = editText.getSelectionStart();
                if (curssor == editText.length()) {
                    // The cursor is at the end, so the phrase is appended after one space.
                    String finaltext = currenttext + " " + finalSpeechResult;
                    editText.setText(finaltext);
                    editText.setSelection(editText.length());
                } else {
                    // Splits at the cursor and inserts the phrase between the trimmed head and the
                    // rest. For example, "hello world" with the cursor at 6 and phrase "big" gives
                    // "hello big world", and the cursor moves to 9, just after "big".
                    String text = currenttext.substring(0, curssor);
                    String lasttext = currenttext.substring(curssor, editText.length());
                    String finaltext = "";
                    if (lasttext != null)
                        finaltext = text.trim() + " " + finalSpeechResult + " " + lasttext;
                    editText.setText(finaltext);
                    editText.setSelection((text.trim() + " " + finalSpeechResult).length());
                }
            }
        }
    }

    @Override
    public void onDroidSpeechClosedByUser() {

    }

    /**
     * Closes the listening dialog and clears dialog so the next mic tap starts recognition again.
     */
    @Override
    public void onDroidSpeechError(String errorMsg) {
        if(dialog != null){
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    public void onDroidSpeechAudioPermissionStatus(boolean audioPermissionGiven, String errorMsgIfAny) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Code 1 is the batch requested in checkAndRequestPermissions.
        if(requestCode == 1){
            // Every permission starts as granted, so one that was already held and therefore left
            // out of this request does not count as denied.
            Map<String, Integer> perms = new HashMap<>();
            // Initialize the map with all requested permissions
            perms.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
            perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
            perms.put(Manifest.permission.ACCESS_FINE_LOCATION, PackageManager.PERMISSION_GRANTED);
            perms.put(Manifest.permission.RECORD_AUDIO, PackageManager.PERMISSION_GRANTED);
            // Fill with actual results from user
            if (grantResults.length > 0) {
                // Overwrites the defaults with the actual result for each permission in this
                // request; the two arrays are paired by index.
                for (int i = 0; i < permissions.length; i++)
                    perms.put(permissions[i], grantResults[i]);
                // Check for all permissions
                if (perms.get(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                        || perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                        || perms.get(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                        || perms.get(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                    // Permission Denied
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)
                            || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)
                            || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.RECORD_AUDIO)) {
                    }
                }
            }
        }
    }
}
