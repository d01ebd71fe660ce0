/*
 * Keeps the document, the signature and photo items keyed by id, and a committed flag that
 * separates setting up items from capturing them. showInputDialog builds a handwriting dialog
 * around an input view and writes the confirmed image and track back into the SignatureObj.
 * takePicture sends the camera's answer through a fragment with no view to onPictureTaken.
 * Listeners are told of each result, cancel, dismiss and deletion. getUploadDataGram hashes the
 * document once and builds the JSON from it, packing each taken signature with packSignature and
 * leaving out optional items not taken. finalizeAPI clears items, flag and listeners so that setup
 * can start over.
 */
package cn.org.bjca.anysign.android.R2.api;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.org.bjca.anysign.android.R2.api.Interface.OnConfirmListener;
import cn.org.bjca.anysign.android.R2.api.Interface.OnSignatureResultListener;
import cn.org.bjca.anysign.android.R2.api.Interface.RecordStatusListener;
import cn.org.bjca.anysign.android.R2.api.beans.serialize.GsonUtil;
import cn.org.bjca.anysign.android.R2.api.beans.serialize.signature.BioFeature;
import cn.org.bjca.anysign.android.R2.api.beans.serialize.signature.CertOID;
import cn.org.bjca.anysign.android.R2.api.beans.serialize.signature.Device;
import cn.org.bjca.anysign.android.R2.api.beans.serialize.signature.PlainData;
import cn.org.bjca.anysign.android.R2.api.beans.serialize.signature.Script;
import cn.org.bjca.anysign.android.R2.api.capture.settings.ImageSettings;
import cn.org.bjca.anysign.android.R2.api.exceptions.BadFormatException;
import cn.org.bjca.anysign.android.R2.api.exceptions.ConfigNotFoundException;
import cn.org.bjca.anysign.android.R2.api.exceptions.SignatureNotGeneratedException;
import cn.org.bjca.anysign.android.R2.api.view.DoodleView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Collects the signatures and evidence photos for one document and packs them with it into the
 * datagram that is uploaded for signing.
 * <p>
 * Order of use: setTemplate, then addSignatureObj / addPhotoObj for each item, then commit; after
 * that showInputDialog(id) takes a handwritten signature and takePicture(id) a photo, deleteData
 * drops one again, and once isReadyToUpload, getUploadDataGram gives the datagram (JSON text):
 * the document (Base64) with its SHA-256; for each signature the signer, its rule, the image
 * (PNG, Base64), the handwriting track (zip, Base64) and the hashes binding them to the
 * document; for each photo its JPEG (Base64) and hash.
 */
public class SignatureAPI {

	/**
	 * Tag under which the camera fragment is added, so repeated takePicture calls on one Activity
	 * find and reuse the same fragment.
	 */
	private static final String FRAGMENT_TAG = "cn.org.bjca.anysign.capture";

	private Activity activity;
	private final String configName;
	private final String channel;

	private int templateCid;
	/**
	 * Null until setTemplate; commit and getUploadDataGram refuse to go on while it is null, and
	 * finalizeAPI sets it back to null.
	 */
	private byte[] template;
	private String templateSerial;

	/**
	 * Insertion order is kept, so the datagram lists follow the order of adding; adding a second
	 * object with the same Cid replaces the first but keeps its original place.
	 */
	private final Map<Integer, SignatureObj> signatureObjs = new LinkedHashMap<Integer, SignatureObj>();
	private final Map<Integer, PhotoObj> photoObjs = new LinkedHashMap<Integer, PhotoObj>();
	/**
	 * False until commit; while false, items may be added but not captured.
	 */
	private boolean committed = false;

	private OnSignatureResultListener signatureResultListener;
	private RecordStatusListener recordStatusListener;
	/**
	 * The handwriting dialog now open, or null; showInputDialog closes it before opening another.
	 */
	private Dialog inputDialog;

	/**
	 * @param configName name of the signing configuration, or null for the default
	 * @param channel the channel id given to this app by the signing service
	 */
	public SignatureAPI(Activity activity, String configName, String channel) {
		this.activity = activity;
		this.configName = configName;
		this.channel = channel;
	}

	/** The screen on which dialogs and the camera are opened from now on. */
	public void setContext(Activity activity) {
		this.activity = activity;
	}

	/**
	 * The document to sign: cid a ContextID.FORMDATA_ value (11 for HTML), its bytes, and the
	 * business serial number it belongs to.
	 */
	public void setTemplate(int cid, byte[] data, String serial) throws BadFormatException {
		if (!ContextID.isTemplateTypeID(cid)) {
			throw new BadFormatException("template type id " + cid + " is not 10..19");
		}
		if (data == null || data.length == 0) {
			throw new BadFormatException("template data is null or empty");
		}
		// There is no commit check here, so the document may be replaced after commit;
		// getUploadDataGram hashes whichever document is set at that time.
		this.templateCid = cid;
		this.template = data;
		this.templateSerial = serial;
	}

	public void addSignatureObj(SignatureObj obj) throws BadFormatException {
		checkNotCommitted();
		// The rule is only checked for presence here; packSignature later checks that the field
		// matching its type is set.
		if (obj == null || obj.signRule == null) {
			throw new BadFormatException("SignatureObj or its SignRule is null");
		}
		if (!ContextID.isSingleInput(obj.Cid)) {
			throw new BadFormatException("SignatureObj id " + obj.Cid + " is not a single input id");
		}
		signatureObjs.put(obj.Cid, obj);
	}

	public void addPhotoObj(PhotoObj obj) throws BadFormatException {
		checkNotCommitted();
		if (obj == null) {
			throw new BadFormatException("PhotoObj is null");
		}
		if (!ContextID.isAttachment(obj.Cid) && !ContextID.isEvidence(obj.Cid)) {
			throw new BadFormatException("PhotoObj id " + obj.Cid + " is not an attachment or evidence id");
		}
		// Marks the object as a photo, whatever evidenceType it carried before.
		obj.evidenceType = DataObj.TYPE_PHOTO;
		photoObjs.put(obj.Cid, obj);
	}

	/** Closes the list of items; signatures and photos can be taken from now on. */
	public void commit() throws ConfigNotFoundException {
		if (template == null) {
			throw new ConfigNotFoundException("setTemplate must be called before commit");
		}
		// Only finalizeAPI clears this again, so after commit addSignatureObj and addPhotoObj
		// throw IllegalStateException.
		committed = true;
	}

	private void checkNotCommitted() {
		if (committed) {
			throw new IllegalStateException("items cannot be added after commit");
		}
	}

	private void checkCommitted() {
		if (!committed) {
			throw new IllegalStateException("commit must be called first");
		}
	}

	public void setOnSignatureResultListener(OnSignatureResultListener listener) {
		this.signatureResultListener = listener;
	}

	public void setRecordStatusListener(RecordStatusListener listener) {
		this.recordStatusListener = listener;
	}

	/** Opens the handwriting dialog for signature id. */
	public void showInputDialog(final int id) {
		checkCommitted();
		final SignatureObj obj = signatureObjs.get(id);
		if (obj == null) {
			throw new IllegalArgumentException("no SignatureObj with id " + id);
		}
		// A second call closes the open dialog first, so only one input dialog from this API is
		// showing.
		if (inputDialog != null && inputDialog.isShowing()) {
			inputDialog.dismiss();
		}
		final Dialog dialog = new Dialog(activity);
		// The listener is created before the input object exists, so it reaches the input through
		// this one-element array, filled right after construction.
		final AbsSingleInputApi[] holder = new AbsSingleInputApi[1];
		final AbsSingleInputApi input = new AbsSingleInputApi(activity, obj, new OnConfirmListener() {
			@Override
			public void onConfirm() {
				// The image, track and area size are stored in obj before dismissing, so
				// hasSignature and the listener calls below already see the new signature.
				DoodleView view = (DoodleView) holder[0].getDoodleView();
				Bitmap bitmap = holder[0].scaleSignature();
				obj.signature = bitmap;
				obj.track = view.getTrackData();
				obj.trackWidth = view.getAreaWidth();
				obj.trackHeight = view.getAreaHeight();
				dialog.dismiss();
				if (signatureResultListener != null) {
					signatureResultListener.onSignatureResult(id, bitmap);
					signatureResultListener.onBufferSaved(true);
				}
			}

			@Override
			public void onCancel() {
				if (signatureResultListener != null) {
					signatureResultListener.onDialogCancel(id);
				}
			}

			@Override
			public void onDismiss() {
				dialog.dismiss();
			}
		}) {
		};
		holder[0] = input;
		input.adjustViewDip();

		LinearLayout root = new LinearLayout(activity);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		// Rounded to the nearest pixel: 8 dip at density 3 gives 24.5, cut to 24.
		int pad = ConfigManagerHolder.dip(activity, 8);
		root.setPadding(pad, pad, pad, pad);
		TextView titleView = new TextView(activity);
		titleView.setText(titleText(obj));
		titleView.setGravity(Gravity.CENTER);
		root.addView(titleView);
		final DoodleView doodle = (DoodleView) input.getDoodleView();
		root.addView(doodle, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		LinearLayout buttons = new LinearLayout(activity);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		root.addView(buttons);
		// Cancel, clear and confirm, in that order; clear empties the drawing and leaves the
		// dialog open.
		addButton(buttons, "取消", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				input.cancel();
			}
		});
		addButton(buttons, "清除", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doodle.clear();
			}
		});
		addButton(buttons, "确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				input.confirm();
			}
		});
		dialog.setContentView(root);
		// Touches outside do not close the dialog; the back key cancels it, which reports
		// onDialogCancel and then, once it is gone, onDialogDismiss.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface d) {
				if (signatureResultListener != null) {
					signatureResultListener.onDialogCancel(id);
				}
			}
		});
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				// An older dialog closed by a later showInputDialog may report its dismissal after
				// inputDialog already points at the new one; this check keeps that newer
				// reference.
				if (inputDialog == dialog) {
					inputDialog = null;
				}
				if (signatureResultListener != null) {
					signatureResultListener.onDialogDismiss(id);
				}
			}
		});
		inputDialog = dialog;
		dialog.show();
	}

	private static CharSequence titleText(SignatureObj obj) {
		String title = obj.title == null ? "" : obj.title;
		SpannableString text = new SpannableString(title);
		// The span ends are inclusive, so the end passed to setSpan is one more: from 1 to 2 on a
		// five-character title sets bold on characters 1 and 2, as setSpan(1, 3). An invalid span
		// leaves the title plain.
		if (obj.titleSpanFromOffset >= 0 && obj.titleSpanFromOffset <= obj.titleSpanToOffset
				&& obj.titleSpanToOffset < title.length()) {
			text.setSpan(new StyleSpan(Typeface.BOLD), obj.titleSpanFromOffset, obj.titleSpanToOffset + 1,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return text;
	}

	private void addButton(LinearLayout row, String text, View.OnClickListener listener) {
		Button button = new Button(activity);
		button.setText(text);
		button.setOnClickListener(listener);
		// Width 0 with weight 1 gives each of the three buttons an equal share of the row.
		row.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
	}

	/** Opens the camera for photo id; the photo reaches the RecordStatusListener's onDataSaved. */
	public void takePicture(int id) {
		checkCommitted();
		if (!photoObjs.containsKey(id)) {
			throw new IllegalArgumentException("no PhotoObj with id " + id);
		}
		FragmentManager fm = activity.getFragmentManager();
		CaptureFragment fragment = (CaptureFragment) fm.findFragmentByTag(FRAGMENT_TAG);
		if (fragment == null) {
			fragment = new CaptureFragment();
			// commitNow attaches the fragment at once, because startActivityForResult on a
			// fragment not yet attached to its Activity throws.
			fm.beginTransaction().add(fragment, FRAGMENT_TAG).commitNow();
		}
		// Set on every call because the fragment found by tag may have been made by another
		// SignatureAPI; a fragment that the system recreates has api null, and its results are
		// dropped.
		fragment.api = this;
		// The request code carries the photo id back to onActivityResult; no output file is given,
		// so the camera returns only a small bitmap in the "data" extra.
		fragment.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), id);
	}

	/** Stores a taken photo in PhotoObj id and reports it; false when it could not be encoded. */
	boolean onPictureTaken(int id, Bitmap picture) {
		PhotoObj obj = photoObjs.get(id);
		if (obj == null || picture == null) {
			return false;
		}
		// Encoded at the PhotoObj's own width, height and quality; a null result means encoding
		// failed, and nothing is reported.
		byte[] data = obj.encodeBitmap(picture, new ImageSettings(obj.widthPx, obj.heightPx, obj.quality));
		if (data == null) {
			return false;
		}
		if (recordStatusListener != null) {
			// The listener gets the encoded bytes, tagged BioType.OTHER.
			recordStatusListener.onDataSaved(id, data, BioType.OTHER);
		}
		if (signatureResultListener != null) {
			signatureResultListener.onBufferSaved(true);
		}
		return true;
	}

	/** Receives the camera's answer for SignatureAPI.takePicture (request code = photo id). */
	public static class CaptureFragment extends Fragment {
		SignatureAPI api;

		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			if (api == null || resultCode != Activity.RESULT_OK || data == null) {
				return;
			}
			Bundle extras = data.getExtras();
			Object picture = extras == null ? null : extras.get("data");
			if (picture instanceof Bitmap) {
				// The returned boolean is not used here.
				api.onPictureTaken(requestCode, (Bitmap) picture);
			}
		}
	}

	/** Drops the signature or photo taken for id. */
	public void deleteData(int id) {
		boolean hadData = false;
		SignatureObj sig = signatureObjs.get(id);
		if (sig != null) {
			// hadData is read before clearing, so it tells whether anything was really dropped;
			// both maps are checked and their answers joined.
			hadData = sig.hasSignature();
			sig.clearSignature();
		}
		PhotoObj photo = photoObjs.get(id);
		if (photo != null) {
			hadData = hadData || photo.getData() != null;
			photo.Data = null;
			photo.setImageData(null, false);
		}
		// An id found in neither map reports nothing.
		if ((sig != null || photo != null) && signatureResultListener != null) {
			signatureResultListener.onDataDeleted(id, hadData);
		}
	}

	/** True once committed and every necessary signature and photo has been taken. */
	public boolean isReadyToUpload() {
		if (!committed || template == null) {
			return false;
		}
		for (SignatureObj obj : signatureObjs.values()) {
			// Items with nessesary false never hold back readiness.
			if (obj.nessesary && !obj.hasSignature()) {
				return false;
			}
		}
		for (PhotoObj obj : photoObjs.values()) {
			if (obj.nessesary && obj.getData() == null) {
				return false;
			}
		}
		return true;
	}

	/**
	 * The datagram to upload (JSON text, see the class comment).
	 *
	 * @throws ConfigNotFoundException no template or not committed
	 * @throws SignatureNotGeneratedException a necessary signature or photo has not been taken
	 * @throws BadFormatException a signature has no usable rule
	 */
	public Object getUploadDataGram() throws SignatureNotGeneratedException, ConfigNotFoundException,
			BadFormatException {
		if (template == null || !committed) {
			throw new ConfigNotFoundException("template not set or not committed");
		}
		// Hashed once and reused in every signature's RawHash, so all signatures bind to this same
		// document.
		String templateHash = hex(sha256(template));
		try {
			JSONObject gram = new JSONObject();
			gram.put("Version", "2.0");
			gram.put("Channel", channel);
			gram.put("ConfigName", configName);
			JSONObject tpl = new JSONObject();
			tpl.put("Cid", templateCid);
			tpl.put("SerialNo", templateSerial);
			tpl.put("Data", Base64.encodeToString(template, Base64.NO_WRAP));
			tpl.put("HashAlg", "SHA-256");
			tpl.put("Hash", templateHash);
			gram.put("Template", tpl);

			JSONArray signatures = new JSONArray();
			for (SignatureObj obj : signatureObjs.values()) {
				// Optional items not taken are left out; a missing necessary one aborts the whole
				// datagram and nothing is returned.
				if (!obj.hasSignature()) {
					if (obj.nessesary) {
						throw new SignatureNotGeneratedException("signature " + obj.Cid + " not taken");
					}
					continue;
				}
				signatures.put(packSignature(obj, templateHash));
			}
			gram.put("Signatures", signatures);

			JSONArray dataObjs = new JSONArray();
			for (PhotoObj obj : photoObjs.values()) {
				String data = obj.getData();
				if (data == null) {
					if (obj.nessesary) {
						throw new SignatureNotGeneratedException("photo " + obj.Cid + " not taken");
					}
					continue;
				}
				JSONObject item = new JSONObject();
				item.put("Cid", obj.Cid);
				item.put("Name", obj.Name);
				item.put("Format", obj.Format);
				item.put("Data", data);
				// The hash is taken over the bytes decoded from the Base64 text, not over the text
				// itself.
				item.put("Hash", hex(sha256(Base64.decode(data, Base64.NO_WRAP))));
				dataObjs.put(item);
			}
			gram.put("DataObjs", dataObjs);
			return gram.toString();
		} catch (JSONException e) {
			// A JSONException, including one from packSignature, comes out as BadFormatException.
			throw new BadFormatException(e.getMessage());
		}
	}

	private JSONObject packSignature(SignatureObj obj, String templateHash)
			throws JSONException, BadFormatException {
		SignRule rule = obj.signRule;
		// The rule's type decides which one field must be set: kwRule for a keyword, XYZRule for
		// coordinates, Tid for server configuration.
		if (rule == null || rule.mSignRuleType == null
				|| (rule.mSignRuleType == SignRule.SignRuleType.TYPE_KEY_WORD && rule.kwRule == null)
				|| (rule.mSignRuleType == SignRule.SignRuleType.TYPE_XYZ && rule.XYZRule == null)
				|| (rule.mSignRuleType == SignRule.SignRuleType.TYPE_USE_SERVER_SIDE_CONFIG && rule.Tid == null)) {
			throw new BadFormatException("signature " + obj.Cid + " has no usable SignRule");
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value 100 is ignored.
		obj.signature.compress(Bitmap.CompressFormat.PNG, 100, png);
		byte[] image = png.toByteArray();
		// A missing track is treated as an empty one, so hashing and zipping still work; PointHash
		// is then the SHA-256 of no bytes and Count is "0".
		byte[] track = obj.track == null ? new byte[0] : obj.track;
		String pointHash = hex(sha256(track));

		Script script = new Script();
		script.Data = Base64.encodeToString(zip("track", track), Base64.NO_WRAP);
		script.RefWidth = obj.trackWidth;
		script.RefHeight = obj.trackHeight;
		// Integer division: a 170-byte track gives "10", a 20-byte one "1".
		script.Count = String.valueOf(track.length / 17);
		Device device = new Device();
		device.Width = obj.trackWidth;
		device.Height = obj.trackHeight;
		device.DeviceName = android.os.Build.MODEL;
		script.Device = device;
		BioFeature bio = new BioFeature();
		bio.Script = script;

		CertOID certOID = new CertOID();
		if (obj.Signer != null) {
			certOID.IDType = obj.Signer.IDType;
			certOID.IDNumber = obj.Signer.IDNumber;
		}
		// Binds document, image and track: SHA-256 over the document hash, then the image, then
		// the track.
		certOID.RawHash = hex(sha256(templateHash.getBytes(), image, track));
		certOID.BioFeature = bio;
		PlainData plain = new PlainData();
		plain.CertOID = certOID;

		JSONObject item = new JSONObject();
		item.put("Cid", obj.Cid);
		item.put("Name", obj.name);
		item.put("Commitment", obj.commitment);
		item.put("IsTSS", obj.IsTSS);
		// Gson writes a null Signer as the text null, which JSONObject rejects with a
		// JSONException, so the datagram call ends in BadFormatException.
		item.put("Signer", new JSONObject(GsonUtil.getInstance().getJsonStr(obj.Signer, Signer.class)));
		// Gson leaves out fields that are null, so the rule's JSON holds only the fields that were
		// set.
		item.put("SignRule", new JSONObject(GsonUtil.getInstance().getJsonStr(rule, SignRule.class)));
		item.put("ImageFormat", "image/png");
		item.put("Image", Base64.encodeToString(image, Base64.NO_WRAP));
		item.put("ImageWidth", obj.signature.getWidth());
		item.put("ImageHeight", obj.signature.getHeight());
		item.put("PointHash", pointHash);
		item.put("PlainData", new JSONObject(plain.getJsonStr()));
		return item;
	}

	/** Ends this API's use: closes its dialog and forgets every item and listener. */
	public void finalizeAPI() {
		if (inputDialog != null && inputDialog.isShowing()) {
			inputDialog.dismiss();
		}
		inputDialog = null;
		signatureObjs.clear();
		photoObjs.clear();
		// Clearing committed and template lets this instance be set up again from setTemplate;
		// activity, channel and configName are kept.
		committed = false;
		template = null;
		signatureResultListener = null;
		recordStatusListener = null;
	}

	/**
	 * The parts are fed in order, which gives the same digest as hashing their concatenation;
	 * checked exceptions come out as IllegalStateException.
	 */
	static byte[] sha256(byte[]... parts) {
		try {
			MessageDigest md = MessageDigest.getInstance("SHA-256");
			for (byte[] part : parts) {
				md.update(part);
			}
			return md.digest();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static String hex(byte[] bytes) {
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			// Masking after the shift drops the sign bits, so byte -1 gives 'f' and 'f', that is
			// "ff"; digits are lowercase, and a SHA-256 digest becomes 64 characters.
			sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
		}
		return sb.toString();
	}

	static byte[] zip(String entryName, byte[] data) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			// The archive holds one entry; close writes the archive's closing directory, so the
			// bytes are taken only after it.
			ZipOutputStream zip = new ZipOutputStream(out);
			zip.putNextEntry(new ZipEntry(entryName));
			zip.write(data);
			zip.closeEntry();
			zip.close();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		return out.toByteArray();
	}

	/** dip to pixels for the dialog's padding. */
	private static final class ConfigManagerHolder {
		static int dip(Activity activity, float dip) {
			// Each call also refreshes the shared ConfigManager's screen measures from activity;
			// null keeps the stored configuration name.
			return cn.org.bjca.anysign.android.R2.api.config.ConfigManager.getInstance(activity, null).dipToPixel(dip);
		}
	}
}
