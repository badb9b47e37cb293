/*
 * Collects a written description and an optional picture for an arbitration request and uploads
 * them with submitArbitration. Tapping the picture opens the system gallery. onActivityResult
 * decodes the chosen image, shows it and writes it to a fixed temp path, keeping the resulting
 * File in photoFile. onClickCommit requires non-empty text, then sends the advice number, the text
 * and that file, and closes the screen on success.
 */
package cn.dorredor.lawpa.ui.user.msg;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;

import cn.dorredor.lawpa.R;
import cn.dorredor.lawpa.util.BitmapUtil;
import cn.dorredor.lawpa.util.ToastUtil;
import cn.dorredor.lawpa.net.ApiClient;
import cn.dorredor.lawpa.net.callback.JsonStringListener;
import cn.dorredor.lawpa.ui.base.BaseActivity;
import cn.dorredor.lawpa.ui.msg.ConversationActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ArbitrateSubmitActivity extends BaseActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Keeps the soft keyboard hidden when the screen opens, so the description field does not
		// raise it at once.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		super.onCreate(savedInstanceState);
	}

	private Context context = this;
	private EditText contentInput;
	private ImageView pictureView;
	private File photoFile;

	@Override
	protected void initContent()
	{
		setContentView(R.layout.lb_ac_msg_arbitrate_submit);
		setTitleResId(R.string.activity_msg_arbitrate_submit);
		initTitleBar();
	}

	private void initTitleBar()
	{
		contentInput = findViewById(R.id.arbitrate_et_content);
		pictureView = findViewById(R.id.arbitrate_iv_picture);
		pictureView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				// The request code lets onActivityResult tell this pick apart from any other
				// result.
				startActivityForResult(intent, REQUEST_PICK_IMAGE);
			}
		});
	}

	private static final int REQUEST_PICK_IMAGE = 2;
	/**
	 * Every pick is saved under this one directory and file name.
	 */
	private final String tempDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/lawpa/photo/temp";
	private final String photoFileName = "lawpaArbitrateSubmitPhoto.png";

	/**
	 * the call back of picking an image
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (requestCode == REQUEST_PICK_IMAGE && resultCode == RESULT_OK)
		{
			Uri uri = data.getData();
			try
			{
				Bitmap bitmap = BitmapUtil.toBitmap(BitmapUtil.fromUri(context, uri));
				pictureView.setImageBitmap(bitmap);
				// If decoding or saving throws, photoFile keeps the value from any earlier pick.
				photoFile = BitmapUtil.saveToFile(bitmap, tempDir, photoFileName);
			}
			catch (FileNotFoundException e)
			{
				Log.e("Exception", e.getMessage(), e);
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		// super runs for every result, including ones this screen did not request.
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void onClickCommit(View view)
	{
		//advice_no，desc，img
		if (contentInput.getText().toString().equals(""))
		{
			ToastUtil.show(context, getString(R.string.user_msg_arbitrate_submit_explain_input));
			return;
		}

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("advice_no", ConversationActivity.getAdviceNo());
		params.put("desc", contentInput.getText().toString());
		Map<String, File> files = new HashMap<String, File>();
		// The picture goes as a file part under imgobject, alongside the text fields.
		files.put("imgobject", photoFile);
		ApiClient.request(context, "submitArbitration", params, files, new JsonStringListener()
		{
			@Override
			public void onString(String text)
			{

			}

			@Override
			public void onJsonData(JSONObject data)
			{
				finish();
			}
		});
	}
}
