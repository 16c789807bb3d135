/*
 * Uploads one local file to a storage server whose host comes from getClientKey, using
 * cookie-authenticated GET requests followed by a multipart POST. getClientInfo requires login and
 * a cookie, then calls checkUpload. While the server answers 9, it retries under a "_(n)" name. A
 * code of 1 first creates the directory and a code of 58 first deletes the existing resource;
 * sendUploadRequest then posts the file and copies the reply's code and message into the
 * ResultData. Unhandled server codes become local result codes with a null result.
 * progressListener and backupListener are shared with setBackupListener, so a UI listener attached
 * before or during the upload gets progress.
 */
package com.nhn.android.ncamera.model.datamanager.transaction;

import android.content.Context;

import com.nhn.android.ncamera.common.log.Logger;
import com.nhn.android.ncamera.common.util.FileUtils;
import com.nhn.android.ncamera.a.HttpMethod;
import com.nhn.android.ncamera.a.PathStore;
import com.nhn.android.ncamera.a.ScreenType;
import com.nhn.android.ncamera.model.datamanager.DataManager;
import com.nhn.android.ncamera.model.datamanager.TransactionListener;
import com.nhn.android.ncamera.model.datamanager.serial.XmlDeserializer;
import com.nhn.android.ncamera.model.datamanager.xmlbean.ResultData;
import com.nhn.android.ncamera.model.bearer.HttpRequest;
import com.nhn.android.ncamera.model.network.multipart.MultipartBuilder;
import com.nhn.android.ncamera.model.network.multipart.params.UploadRequestParams;
import com.nhn.android.ncamera.model.task.flag.MultipartUploader;
import com.nhn.android.ncamera.model.uploadstop.UploadStopException;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;

public class NdriveUploadTransaction extends AbstractTransaction {

	/**
	 * Holds the MakeDirectory or DoDelete request and is replaced each time one of them is built.
	 */
	private HttpRequest httpRequest;
	/**
	 * Holds the latest CheckUpload request; checkUpload replaces it on every call, including each
	 * duplicate-name retry.
	 */
	private HttpRequest checkRequest;
	/**
	 * Stores the UI listener from setBackupListener so that a progress listener created later can
	 * be wired to it.
	 */
	private TransactionListener backupListener;

	/**
	 * Stays null until the first upload; sendUploadRequest creates a new one for every upload.
	 */
	public UploadProgressListener progressListener;

	@Override
	protected final void onResult(Object result) {
		// rd is null when getClientInfo returned null (login needed or a mapped error code) or
		// when the fallback result is used.
		ResultData rd = (ResultData) result;
		Logger.debug("NdriveUploadTransaction", "getErrorCode() : "
				+ getResultCode());
		if (rd != null) {
			int resultCode = rd.getResultcode();
			Logger.debug("NdriveUploadTransaction", "resultCode : "
					+ resultCode);
			// Success needs both values. The server code in rd must be 0, and after an upload that
			// code is the upload reply's, copied by sendUploadRequest. The local code must also be
			// 1000. A failed upload sets a local code such as 1031, so it goes to onError.
			if (resultCode == 0 && getResultCode() == 1000) {
				getListener().onResult(rd);
			} else {
				getListener().onError(getResultCode(), null, null, "");
			}
		} else {
			getListener().onError(getResultCode(), null, null, "");
		}
	}

	@Override
	protected final Object createFallbackResult() {
		setResultCode(1011);
		return null;
	}

	@Override
	protected final Object execute() {
		// Checked exceptions are rethrown unchanged through sneakyThrow, so callers see the
		// original type. The returned value is never produced; the throw only satisfies the
		// compiler.
		try {
			return getClientInfo();
		} catch (Exception e) {
			throw sneakyThrow(e);
		}
	}

	/**
	 * Asks CheckUpload.ndrive whether fileName can be stored under PathStore.retrievePath(). It
	 * sends the URL-encoded destination and the local file's size, with userid taken from
	 * getClientName and useridx from getClientToken. The XML reply becomes a ResultData whose file
	 * name is set to the local path, not the remote name.
	 */
	private ResultData checkUpload(Map<String, String> headers, String filePath,
			String fileName) throws Exception {

		Context context = getContext();
		// The service type is a fixed prefix plus the installed versionName. A
		// NameNotFoundException from getPackageInfo propagates to the caller.
		String nClientName = "Android NCamera App "
				+ context.getPackageManager().getPackageInfo(
						context.getPackageName(), 0).versionName; // 클라이언트 명을 지정
		String uploadBaseInfo = getClientKey(); // serverURLName
		String nClientToken = getClientToken();
		String nClientId = getClientName();
		String serverUrl = "http://" + uploadBaseInfo + "/CheckUpload.ndrive";

		checkRequest = new HttpRequest(toUri(serverUrl));

		List<BasicNameValuePair> request = new ArrayList<BasicNameValuePair>();
		request.add(new BasicNameValuePair("auth", String.valueOf(0)));
		request.add(new BasicNameValuePair("svctype", nClientName));
		request.add(new BasicNameValuePair("userid", nClientId));
		request.add(new BasicNameValuePair("useridx", nClientToken));
		request.add(new BasicNameValuePair("overwrite", "Y"));

		String dstResource = (PathStore.retrievePath() + fileName);
		request.add(new BasicNameValuePair("dstresource", URLEncoder.encode(
				dstResource, "UTF-8")));
		request.add(new BasicNameValuePair("uploadsize", String
				.valueOf(FileUtils.getFileSize(filePath))));

		checkRequest.setHeaders(headers);
		checkRequest.setParams(request);
		checkRequest.setMethod(HttpMethod.HTTP_GET);

		InputStream is = checkRequest.execute().getContent();

		ResultData rd = XmlDeserializer.getInstance().deserialize(is,
				ResultData.class);
		rd.setFileName(filePath);
		Logger.info("NdriveUploadTransaction",
					"rd.getMessage() : " + rd.getMessage());
		Logger.info("NdriveUploadTransaction",
					"rd.getResultcode() : " + rd.getResultcode());
		Logger.info("NdriveUploadTransaction",
					"rd.getFileName() : " + rd.getFileName());
	
		return rd;
	}

	private ResultData getClientInfo() throws Exception {
		Context context = getContext();
		String nClientName = "Android NCamera App "
				+ context.getPackageManager().getPackageInfo(
						context.getPackageName(), 0).versionName; // 클라이언트 명을 지정
		String uploadBaseInfo = getClientKey(); // serverURLName
		String nClientToken = getClientToken();
		String nClientId = getClientName();

		// Parameter key 1077 holds the local file path, and fileName is its base name. Only
		// fileName changes in the duplicate loop below; the file that is read and sized always
		// stays filePath.
		String filePath = (String) getParams().get(1077);
		String fileName = FileUtils.getFileName(filePath);

		try {
			// The value returned here is sent as the Cookie header; null means no session.
			String cookieString = getClientId();
			Logger.info("NdriveUploadTransaction",
						"cookieString !" + (cookieString != null ? "<hidden>" : "null"));
			ResultData rd;

			// Without login or a cookie, no request is made at all. The code becomes 1004 and the
			// null result makes onResult report an error.
			if (!DataManager.isLoggedIn() || cookieString == null) {
				Logger.info("NdriveUploadTransaction", "LOGIN_NEEDED !!!");
				setResultCode(1004);
				return null;
			} else {
				Map<String, String> headers = new HashMap<String, String>();
				Logger.info("NdriveUploadTransaction",
							"cookieString ->" + "<hidden>");
				headers.put("Cookie", cookieString);
				rd = checkUpload(headers, filePath, fileName);

				boolean checkDuplicate = false;

				// Server code 9 from CheckUpload is treated as a name clash and starts the
				// renaming loop.
				if (rd.getResultcode() == 9) {
					checkDuplicate = true;
				}
				int idx = 1;

				// 같은 이름의 파일이 있으면 "_(n)"을 붙여 다시 확인한다.
				while (checkDuplicate) {
					// For "photo.jpg", idx 1 gives "photo_(1).jpg". For idx 2, the text up to the
					// last "(" is "photo_(" and the text from the last ")" is ").jpg", giving
					// "photo_(2).jpg". A name without a dot uses the whole name as the stem, so
					// "photo" becomes "photo_(1)". Each round costs one more CheckUpload call, and
					// rounds continue while the server answers 9.
					int fileNameLength = fileName.length();
					int extIdx = fileName.lastIndexOf(".");
					if (extIdx < 0) {
						extIdx = fileNameLength;
					}
					String tmpName = fileName.substring(0, extIdx);
					String extName = fileName.substring(extIdx, fileNameLength);

					if (idx == 1) {
						fileName = tmpName + "_(" + idx + ")" + extName;
					} else {
						String startName = fileName.substring(0,
								fileName.lastIndexOf("(") + 1);
						extName = fileName.substring(fileName.lastIndexOf(")"),
								fileNameLength);
						fileName = startName + idx + extName;
					}
					idx++;

					rd = checkUpload(headers, filePath, fileName);
					if (rd.getResultcode() == 9) {
						checkDuplicate = true;
					} else {
						checkDuplicate = false;
					}
				}

				// After the loop, this holds the last CheckUpload code, which is not 9.
				int nResultCode = rd.getResultcode();

				// Code 1 triggers MakeDirectory.ndrive for the bare, unencoded directory path. Its
				// code replaces nResultCode: 0 or 9 continues to the upload, while 1 again maps to
				// 1025 below.
				if (nResultCode == 1) // 디렉토리 생성
				{
					String serverUrl = "http://" + uploadBaseInfo
							+ "/MakeDirectory.ndrive";

					headers.put("Cookie", cookieString);
					httpRequest = new HttpRequest(toUri(serverUrl));

					List<BasicNameValuePair> request = new ArrayList<BasicNameValuePair>();
					request.add(new BasicNameValuePair("auth", String
							.valueOf(0)));
					request.add(new BasicNameValuePair("svctype", nClientName));
					request.add(new BasicNameValuePair("userid", nClientId));
					request.add(new BasicNameValuePair("useridx", nClientToken));

					String dstResource = PathStore.retrievePath();
					request.add(new BasicNameValuePair("dstresource",
							dstResource));

					httpRequest.setHeaders(headers);
					httpRequest.setParams(request);
					httpRequest.setMethod(HttpMethod.HTTP_GET);

					InputStream is = httpRequest.execute().getContent();

					ResultData rd2 = XmlDeserializer.getInstance().deserialize(is,
							ResultData.class);
					Logger.info("NdriveUploadTransaction",
								"rd2.getMessage() : " + rd2.getMessage());
					Logger.info("NdriveUploadTransaction",
								"rd2.getResultcode() : " + rd2.getResultcode());

					nResultCode = rd2.getResultcode();

				}

				// The upload runs with overwrite=T. Here userid is URL-encoded, which the GET
				// requests do not do. The file field carries the local path and filesize its byte
				// count.
				if (nResultCode == 9 || nResultCode == 0) {
					MultipartBuilder mBuilder = new MultipartBuilder();
					String serverUrl2 = "http://" + uploadBaseInfo
							+ "/DoUpload.ndrive";

					Map<String, String> fields = new HashMap<String, String>();
					fields.put("auth", "0");
					fields.put("svctype", nClientName);
					fields.put("userid", URLEncoder.encode(nClientId, "UTF-8"));
					fields.put("useridx", nClientToken);

					String dstResource = (PathStore.retrievePath() + fileName);

					fields.put("dstresource",
							URLEncoder.encode(dstResource, "UTF-8"));
					fields.put("file", filePath);
					fields.put("filesize",
							String.valueOf(FileUtils.getFileSize(filePath)));

					fields.put("overwrite", "T");
					// The reply code and message set by sendUploadRequest overwrite the
					// CheckUpload values held in rd.
					rd.setFileName(filePath);
					HttpMethod uploadMethod = HttpMethod.HTTP_POST;
					ScreenType uploadScreen = ScreenType.UPLOAD_STATUS_SCREEN;
					sendUploadRequest(mBuilder, serverUrl2, fields, rd);

				} else if (nResultCode == 58) { // 같은 경로의 리소스를 삭제한 후 업로드

					// Code 58 first deletes the resource at the target path completely with
					// forcedelete=T. The upload happens only if the delete returns 0. Otherwise rd
					// still carries 58 and is returned, so onResult reports an error.
					String serverUrl = "http://" + uploadBaseInfo
							+ "/DoDelete.ndrive";

					headers.put("Cookie", cookieString);
					httpRequest = new HttpRequest(toUri(serverUrl));

					List<BasicNameValuePair> request = new ArrayList<BasicNameValuePair>();
					request.add(new BasicNameValuePair("auth", String
							.valueOf(0)));
					request.add(new BasicNameValuePair("svctype", nClientName));
					request.add(new BasicNameValuePair("userid", nClientId));
					request.add(new BasicNameValuePair("useridx", nClientToken));

					String dstResource = (PathStore.retrievePath() + fileName);

					request.add(new BasicNameValuePair("orgresource",
							URLEncoder.encode(dstResource, "UTF-8")));
					request.add(new BasicNameValuePair("deletetype", "complete"));
					request.add(new BasicNameValuePair("forcedelete", "T"));

					httpRequest.setHeaders(headers);
					httpRequest.setParams(request);
					httpRequest.setMethod(HttpMethod.HTTP_GET);

					InputStream is = httpRequest.execute().getContent();

					ResultData rd2 = XmlDeserializer.getInstance().deserialize(is,
							ResultData.class);
					Logger.info("NdriveUploadTransaction", "58 rd2.getMessage() : "
							+ rd2.getMessage());
					Logger.info("NdriveUploadTransaction",
								"58 rd2.getResultcode() : "
										+ rd2.getResultcode());

					nResultCode = rd2.getResultcode();

					if (nResultCode == 0) {
						MultipartBuilder mBuilder = new MultipartBuilder();
						String serverUrl2 = "http://" + uploadBaseInfo
								+ "/DoUpload.ndrive";

						Map<String, String> fields = new HashMap<String, String>();
						fields.put("auth", "0");
						fields.put("svctype", nClientName);
						fields.put("userid",
								URLEncoder.encode(nClientId, "UTF-8"));

						fields.put("useridx", nClientToken);

						String dstResource2 = (PathStore.retrievePath() + fileName);

						fields.put("dstresource",
								URLEncoder.encode(dstResource2, "UTF-8"));
						fields.put("file", filePath);

						fields.put("filesize",
								String.valueOf(FileUtils.getFileSize(filePath)));

						fields.put("overwrite", "T");
						rd.setFileName(filePath);
						sendUploadRequest(mBuilder, serverUrl2, fields, rd);
					}
				} else if (nResultCode == 1) {
					// Each remaining server code maps to its own local code with a null result,
					// for example 3 to 1043 and 63 to 1030. Any code not listed becomes 1012.
					setResultCode(1025);
					return null;
				} else if (nResultCode == 3) {
					setResultCode(1043);
					return null;
				} else if (nResultCode == 9) {
					setResultCode(1026);
					return null;
				} else if (nResultCode == 16) {
					setResultCode(1027);
					return null;
				} else if (nResultCode == 19) {
					setResultCode(1028);
					return null;
				} else if (nResultCode == 22) {
					setResultCode(1029);
					return null;
				} else if (nResultCode == 58) {
					setResultCode(1041);
					return null;
				} else if (nResultCode == 63) {
					setResultCode(1030);
					return null;
				}

				else {
					setResultCode(1012);
					return null;
				}
				// This is reached after an upload attempt or a failed delete. rd's server code,
				// not the null check, then decides success in onResult.
				return rd;

			}
		} catch (Exception e1) {
			// Failures in the GET requests or XML parsing are logged and rethrown as they are.
			// Network failures inside the upload itself are caught in sendUploadRequest instead.
			Logger.info("NdriveUploadTransaction",
						"executeHttp - exception : " + e1.toString());
			e1.printStackTrace();
			throw e1;

		}

	}

	/**
	 * Synchronized on this transaction, so concurrent calls on one instance run one after another.
	 * The body is built with start and then finish before the URL is set. Progress goes to a new
	 * UploadProgressListener whose backup is getListener() and whose file name is the local path.
	 * Failures leave rd untouched and set a local code: 1031 timeout, 1032 connect, 1033 other
	 * socket, 1042 stop, 1034 anything else.
	 */
	private synchronized void sendUploadRequest(MultipartBuilder mBuilder,
			String serverUrl2, Map<String, String> fields, ResultData rd) {
		UploadRequestParams uploadParams = new UploadRequestParams();
		uploadParams.setBoundary("boundaryToken");
		uploadParams.setFields(fields);

		mBuilder.setParams(uploadParams);

		mBuilder.start();

		mBuilder.finish();

		mBuilder.setUrl(serverUrl2); // 업로드 URL를 셋팅한다.

		try {
			MultipartUploader uploader = new MultipartUploader(mBuilder);
			Logger.debug("NdriveUploadTransaction",
					"ff getBackupActivityUilistener() : " + backupListener);
			Logger.debug("NdriveUploadTransaction",
					"NDrive upload uilistener - " + getListener());

			// The new listener gets the stored UI listener right away. A setBackupListener call
			// during the upload reaches it through the progressListener field.
			progressListener = new UploadProgressListener(getListener(),
					fields.get("file"));
			if (backupListener != null) {
				progressListener.setUiListener(backupListener);
			}
			String strData = uploader.uploadFile(progressListener);

			Logger.debug("NdriveUploadTransaction", "strData " + strData);
			// getBytes() uses the platform default charset to turn the reply back into bytes for
			// the XML parser.
			ByteArrayInputStream strStream = new ByteArrayInputStream(
					strData.getBytes());
			ResultData upRd = XmlDeserializer.getInstance().deserialize(strStream,
					ResultData.class);
			// onResult checks this code for 0, so it must be the upload's own code and not the
			// CheckUpload code.
			rd.setResultcode(upRd.getResultcode()); // 업로드 후 결과코드를 리턴값과 다르니까
													// 세팅을 바꿔줌.
			rd.setMessage(upRd.getMessage());

		} catch (SocketTimeoutException e1) {
			Logger.info("NdriveUploadTransaction", "NETWORK_SOCKET_TIME_OUT_ERROR");
			setResultCode(1031);
			e1.printStackTrace();
		} catch (ConnectException ce) {
			Logger.info("NdriveUploadTransaction", "CONNECT_EXCEPTION");
			// ConnectException is a subclass of SocketException, so its catch must come before the
			// SocketException catch, or 1032 would never be set.
			setResultCode(1032);
		} catch (SocketException se) {
			Logger.info("NdriveUploadTransaction", "SOCKET_EXCEPTION");
			setResultCode(1033);
			se.printStackTrace();
		} catch (UploadStopException use) {
			Logger.info("NdriveUploadTransaction", "UPLOAD_STOP_EXCEPTION");
			setResultCode(1042);
			use.printStackTrace();
		} catch (Exception e1) {
			Logger.info("NdriveUploadTransaction", "UPLOAD_EXCEPTION");
			setResultCode(1034);
			e1.printStackTrace();
		}
	}

	@Override
	public final void setBackupListener(TransactionListener uiListener) {
		Logger.verbose("NdriveUploadTransaction",
					"ndrive backupActivityUilistener : " + uiListener);
		Logger.verbose("NdriveUploadTransaction",
					"ndrive progressListener : " + progressListener);

		this.backupListener = uiListener;
		if (progressListener != null) {
			progressListener.setUiListener(uiListener);
		}

	}

	// 검사 예외를 감싸지 않고 그대로 던진다.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(
			Throwable thrown) throws T {
		// T is inferred as RuntimeException at the call site and the cast is erased. The original
		// checked exception is thrown without a declaration, and no value is ever returned.
		throw (T) thrown;
	}
}
