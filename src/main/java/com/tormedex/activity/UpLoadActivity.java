/*
 * Lets the user pick local .txt and .epub files and either add them to the book shelf database or
 * delete them from storage. Browsing lists one folder at a time: travelLocalPath fills
 * searchResult, and widgetsRender puts folders before books and binds that list to fileAdapter,
 * while mFilePathStack tracks where the user is. A scan walks the whole external storage on a
 * background task through searchFile, which appends to the same searchResult and posts progress to
 * handler, where a sorted copy is shown. Adding to the shelf writes BookInfo and CatelogInfo
 * records through CatelogDao on a worker thread and reports back through handler messages.
 * Selection state lives in each FileInformationBean and in the static blnIsSelectAll flag.
 */
package com.tormedex.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aikan.R;
import com.tormedex.AbsSkinActivity;
import com.tormedex.adapter.FileListAdapter;
import com.tormedex.activity.reader.ReaderUtils;
import com.tormedex.bean.BookInfo;
import com.tormedex.bean.CatelogInfo;
import com.tormedex.bean.FileInformationBean;
import com.tormedex.dialog.AddToShelfDialog;
import com.tormedex.dialog.UploadDialog;
import com.tormedex.fragment.HomeShelfFragment;
import com.tormedex.net.BaseAsyncTask;
import com.tormedex.util.ActivityTracker;
import com.tormedex.util.CatelogDao;
import com.tormedex.util.LogUtils;
import com.tormedex.view.LocalFileItemView;
import com.iss.view.common.ToastUtil;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

/**
 * @description 本地书籍扫描界面
 */
public class UpLoadActivity extends AbsSkinActivity implements View.OnClickListener, AdapterView.OnItemClickListener {


	//SD卡路径
	private static final String STORAGE_FOLDER = Environment.getExternalStorageDirectory() + "";

	//头布局返回按钮（该按钮属于头标签）
	private View btn_back;
	
	// 显示路径布局（该按钮属于头标签）
	RelativeLayout relative_uploadPath;

	//扫描书籍按钮
	Button btn_uploadSearch;

	// 全选按钮
	Button btn_uploadSelectall;
	// 加入书架
	Button btn_uploadAddBook;

	// 显示路径
	private TextView txt_uploadPath;

	// 上一级
	private TextView txt_uploadPre;
	private TextView title_text;// 头部标题

	// 搜索结果listView
	ListView lVi_uploadSearch;

	// 文件数据 适配器
	FileListAdapter fileAdapter;
	//文件搜索异步任务
	FileSearchAsyTask fileSearchAsyTask;

	/**
	 * Bottom action bar; onClick makes it visible once a scan starts.
	 */
	private LinearLayout linear_uploadBottom;

	// 弹出窗口布局
	private LinearLayout linear_popuwindowAll;
	private LinearLayout linear_popuwindowTxt;
	private LinearLayout linear_popwindowEbup;

	//删除按钮，删除没有加入书架的书籍
	private Button button_uploadDeleteBook;
	
	////////////////////////////////////////////////////////////////////////////////////////////////////
	private static final String[] SUPPORT_SUFFIX = new String[] { ".txt", ".epub" };// 支持类型

	/**
	 * Folder history. initData pushes the parent of the storage root (if it exists) and then the
	 * root, so the bottom entry is one level above the root. previous() refuses to pop when one
	 * entry is left.
	 */
	private Stack mFilePathStack = new Stack();

	/**
	 * Sorted copy of searchResult that the handler rebuilds on every progress message during a
	 * scan, so the list shows a snapshot rather than the list being filled.
	 */
	ArrayList resArrayList = new ArrayList();//最终结果
	/**
	 * Static, so it outlives this activity. selectAll toggles it, setSelectNum recomputes it from
	 * the checked entries, and widgetsRender and removeBooks reset it to false.
	 */
	public static boolean blnIsSelectAll = false;//全选按钮是否选中
	/**
	 * Shared entry list. travelLocalPath fills it for one folder, searchFile appends to it from
	 * the scan task's background thread, and the handler and widgetsRender read it on the main
	 * thread.
	 */
	ArrayList searchResult = new ArrayList();//搜索结果

	////////////////////////////////////////////////////////////////////////////////////////////////////
	//是否是搜索模式
	private boolean isSearchMode = false;
	/**
	 * Static flag: travelLocalPath clears it and the scan task sets it to true after searching.
	 */
	public static boolean sortByFileSize = false;//是否按文件大小排序，即是文件搜索后重新排序
	/////////////////////////////////////////////////////////////////////////////////////////////////////
	protected static final int SEARCHER_NUMS = 1;//搜寻到的书籍个数
	/**
	 * Message codes 1 to 7 cover the scan progress and the add-to-shelf flow; each is handled in
	 * the switch of handler below.
	 */
	protected static final int ADD_BOOK_TO_SHELF = 2;//将勾选的书籍加入到书架
	protected static final int ALREADY_ADD_BOOK_TO_SHELF = 3;//已经将书加入到书架
	protected static final int ADD_BOOK_SHELF_NOT_CHECK = 4;//没有图书被选中加入到书架
	protected static final int SHOW_ADD_TO_SHELF_DIALOG = 5;//显示将书籍加入到书架的Dialog
	protected static final int DISSMISS_DIALOG = 6;//关闭将书籍加入到书架的Dialog
	protected static final int ADDSUCC_TOAST = 7;//添加成功的提示
	/////////////////////////////////////////////////////////////////////////////////////////////////////

	private AddToShelfDialog addToShelfDialog;
	/**
	 * Progress dialog recreated for each scan; handler writes the found count into its txtFound
	 * label, and dismissing it cancels the scan.
	 */
	UploadDialog uploadDialog;
	private TextView txtExplorerModel;
	/**
	 * Handled by the handler with the same view setup that InitTask.onPreExecute performs.
	 */
	private static final int PRE_ASYNC_INIT = 102;
	private static final int UIRENDER_OPERATION = 101;

	//消息处理
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// The handler is built on the main thread during construction, so these cases run
			// there even when the messages come from the scan task or the import thread.
			switch (msg.what) {
				case SEARCHER_NUMS:
					// The count is searchResult.size() at the moment searchFile posted, so it can
					// lag behind the list if several messages queue up.
					uploadDialog.txtFound.setText("已经找到" + (Integer) msg.obj + "本书");
					ArrayList arrayList = searchResult;
					if (arrayList != null && arrayList.size() > 0) {
						// The whole result list is copied and re-sorted on every found file, so
						// sorting requires the beans to be comparable; any failure is logged so
						// the handler keeps running.
						try {
							resArrayList.clear();
							resArrayList.addAll(searchResult);
							//搜索结果排序
							Collections.sort(resArrayList);
							fileAdapter.setList(resArrayList);
							fileAdapter.notifyDataSetChanged();
						} catch (Exception e) {
							LogUtils.printStackTrace(e);
						}
					}
					break;
				case ADD_BOOK_TO_SHELF:
					//成功加入到书架
					toShelfDialogDismiss();
					btn_uploadSelectall.setText("全选");
					// Sent once per book the import thread processes, so these steps can repeat
					// within one import.
					setResult(1);
					fileAdapter.notifyDataSetChanged();
					//恢复书架标题栏按钮
					HomeShelfFragment.mInstance
							.button_titleCancelMgr.setVisibility(View.GONE);
					HomeShelfFragment.mInstance
							.button_titleLeft
							.setVisibility(View.VISIBLE);
					break;
				case ALREADY_ADD_BOOK_TO_SHELF:
					//已经加入到书架
					toShelfDialogDismiss();
					ToastUtil.show(UpLoadActivity.this,"已经添加到书架!",Toast.LENGTH_SHORT);
					break;
				case ADD_BOOK_SHELF_NOT_CHECK:
					//没有选中一本书
					ToastUtil.show(UpLoadActivity.this,"没有选择一本书！",Toast.LENGTH_SHORT);
					break;
				case SHOW_ADD_TO_SHELF_DIALOG:
					//显示Dialog
					toShelfDialogShow();
					break;
				case DISSMISS_DIALOG:
					toShelfDialogDismiss();
					break;
				case ADDSUCC_TOAST:
					ToastUtil.show(UpLoadActivity.this,"添加成功！",Toast.LENGTH_SHORT);
					// addToShelf already cleared every imported entry's checked flag, so the
					// counter is reset to zero rather than recounted.
					btn_uploadAddBook.setText("加入书架" + "(" + 0 + ")");
					fileAdapter.notifyDataSetChanged();
					break;
				case UIRENDER_OPERATION:
					widgetsRender();
					break;
				case PRE_ASYNC_INIT:
					btn_uploadSearch.setVisibility(View.VISIBLE);
					relative_uploadPath.setVisibility(View.VISIBLE);
					lVi_uploadSearch.setAdapter(fileAdapter);
					break;
				default:
					break;
			}
	    }
    };

	/**
	 * 添加
	 */
	private void addToShelf() {
		// Picks entries that are books, not yet imported and checked. Each is marked imported,
		// unchecked and without a checkbox here on the main thread, before any database write, so
		// the list stops offering it even if its save later fails.
		ArrayList txtList = new ArrayList();
		if (fileAdapter != null
				&& fileAdapter.getList() != null
				&& fileAdapter.getList().size() > 0) {
			for (int i = 0; i < fileAdapter.getList().size(); i++) {
				if (((FileInformationBean) fileAdapter.getList().get(i)).isBlnIsTxt() == true) {// 0txt文件
					if (((FileInformationBean) fileAdapter.getList().get(i)).getHasBeenImported() != true) {// 是否已加入书架
						if (((FileInformationBean) fileAdapter.getList().get(i)).isBlnIsChecked() == true) {// 选中
							txtList.add(fileAdapter.getList().get(i));
							((FileInformationBean) fileAdapter.getList().get(i)).setHasBeenImported(true);
							((FileInformationBean) fileAdapter.getList().get(i)).setBlnIsCheckBoxShow(false);
							((FileInformationBean) fileAdapter.getList().get(i)).setBlnIsChecked(false);
						}

					}
				}
			}
		}
		// Final reference so the worker thread can read the picked entries.
		final ArrayList list = txtList;
		if (txtList.size() != 0) {// 判断TXT是否有数据
			// Database writes run off the main thread; every UI change goes back through handler
			// messages.
			Thread thread = new Thread() {
				@Override
				public void run() {
					// 执行耗时操作
					//显示dialog
					handler.sendEmptyMessage(SHOW_ADD_TO_SHELF_DIALOG);
					for (int i = 0; i < list.size(); i++) {
						try {
							String fileTxt = ((FileInformationBean) list.get(i)).getFile().getPath();
							BookInfo bookInfo = new BookInfo();
							// The file path is the book id; travelLocalPath and searchFile look up
							// this same path to mark files as imported.
							bookInfo.bookid = fileTxt;
							bookInfo.time = System.currentTimeMillis() + "";
							bookInfo.bookfrom = 2;
							bookInfo.bookname = UpLoadActivity.getFileNameNoEx(((FileInformationBean) list.get(i)).getFileName());
							bookInfo.coverurl = "drawable://" + R.drawable.aa_default_icon;
							bookInfo.format = 2;
							bookInfo.isdefautbook = 1;// 默认书籍
							bookInfo.isAddBook = 2;
							// Chapter id "-1" matches the CatelogInfo saved below and the lookup
							// in onItemClick.
							bookInfo.currentCatelogId = "-1";//默认章节id为－１
							// A record that already exists for this path is left untouched, so
							// re-importing a file never creates a duplicate, yet it is still
							// reported as added.
							BookInfo exsitBook = CatelogDao.getBookInfo(UpLoadActivity.this, bookInfo.bookid);
							if (exsitBook == null) {
								CatelogDao.saveBookInfo(UpLoadActivity.this, bookInfo);
								// One catalog entry covers the whole file, starting at position 0;
								// onItemClick reads its currentPos to reopen the book where the
								// reader left it.
								CatelogInfo catelogInfo = new CatelogInfo(fileTxt, "-1");
								catelogInfo.currentPos = 0;
								catelogInfo.path = fileTxt;
								catelogInfo.catelogname = "开始";
								catelogInfo.ispay = "1";
								catelogInfo.isalreadypay = "0";
								catelogInfo.isdownload = "0";
								CatelogDao.saveCatelogInfo(UpLoadActivity.this, catelogInfo);
							}
							//  添加书成功
							handler.sendEmptyMessage(ADD_BOOK_TO_SHELF);
						} catch (Exception ex) {
							// A failure on one book closes the progress dialog and the loop goes
							// on with the next book.
							toShelfDialogDismiss();
							LogUtils.printStackTrace(ex);
						}
					}
					// Sent after the loop whether or not individual books failed.
					Message msg = Message.obtain();
					msg.what = ADDSUCC_TOAST;
					handler.sendMessage(msg);

				}
			};
			thread.start();
		} else {
			// 没有选中TXT
			Message msg = Message.obtain();
			msg.what = ADD_BOOK_SHELF_NOT_CHECK;
			handler.sendMessage(msg);
		}
	}

	// 去除扩展名
	public static String getFileNameNoEx(String filename) {
		// Null or empty names are returned unchanged.
		if ((filename != null) && (filename.length() > 0)) {
			// Only the last extension is removed: "a.b.txt" gives "a.b", a name without a dot is
			// returned whole, and ".txt" gives an empty string.
			int dot = filename.lastIndexOf('.');
			if ((dot > -1) && (dot < (filename.length()))) {
				return filename.substring(0, dot);
			}
		}
		return filename;
	}

	private boolean initFileList() {
		// travelLocalPath returns null on success, so this returns true both on success and when
		// the folder could not be listed, and false only when the storage root is not an existing
		// directory.
		Boolean travelResult = travelLocalPath(STORAGE_FOLDER);
		if (travelResult != null)
		{
			return travelResult.booleanValue();
		}
		return true;
	}

	private void previous() {

		String path = "";
		// In search mode the top of the stack is still the folder shown before the scan, so it is
		// reloaded without popping.
		if (isSearchMode) {
			path = (String) mFilePathStack.peek();
			txtExplorerModel.setText("文件夹");
		} else {
			// Example: with the stack [parent, root], popping leaves the parent on top and it is
			// listed; a second press finds one entry and only shows a toast.
			if (!(mFilePathStack.isEmpty()) && mFilePathStack.size() > 0) {
				if (mFilePathStack.size() == 1) {
					ToastUtil.show(UpLoadActivity.this,"已经到最上一级了!",Toast.LENGTH_SHORT);
					return;
				}
				mFilePathStack.pop();
				path = (String) mFilePathStack.peek();
			}
		}
		// An empty path (stack empty) leaves the list as it is.
		if (!TextUtils.isEmpty(path)) {
			refreshFileList(path);
			txt_uploadPath.setText(path);
		}
	}

	private boolean refreshFileList(String path) {
		// Runs on the caller's thread; the widgets are re-rendered only when the listing succeeded
		// (null), otherwise the old list stays on screen.
		Boolean travelResult = travelLocalPath(path);
		if (travelResult != null) {
			return travelResult.booleanValue();
		}
		widgetsRender();
		return true;
	}


	/**
	 * 删除未加入书架的书籍
	 */
	final void removeBooks(int num) {
		// Deletes from disk every checked entry that is not imported. Only book entries can be
		// checked, since selectAll and onItemClick check nothing else.
		ArrayList deleteBookList = new ArrayList();
		int i = 0;
		for (i = 0; i < fileAdapter.getList().size(); i++) {
			// 判断是否选中该书
			if (((FileInformationBean) fileAdapter.getList().get(i)).getHasBeenImported() != true) {
				if (((FileInformationBean) fileAdapter.getList().get(i)).isBlnIsChecked() == true) {
					deleteBookList.add(fileAdapter.getList().get(i));
					//创建文件
					File file = new File(
							((FileInformationBean) fileAdapter.getList().get(i)).getFile().getPath());
					// The entry is removed from the list whether or not the delete call succeeds;
					// its result is not checked.
					if (file.isFile()) {// 判断是否是文件
						if (file.exists()) {// 判断文件是否存在
							file.delete();// 删除
						}
					}

				}
			}
		}
		// Removal happens after the scan loop so the indices used above do not shift mid-loop.
		for (Object obj : deleteBookList) {
			fileAdapter.getList().remove(obj);
		}

		fileAdapter.notifyDataSetChanged();
		ToastUtil.show(UpLoadActivity.this,"删除成功",Toast.LENGTH_SHORT);
		// num is the count removeConfirm took, so with 3 checked books the label reads 3 - 3 = 0.
		btn_uploadAddBook.setText("加入书架" + "(" + (deleteBookList.size() - num) + ")");
		btn_uploadSelectall.setText("全选");
		blnIsSelectAll = false;
	}
	/**
	 * 删除将书籍文件从sd卡中删除
	 */

	private void removeConfirm(){
		
		//判断用户是否选择了书
		int num = 0;
		// Counts checked book entries that are not imported; a count of zero stops here without a
		// dialog.
		ArrayList arrayList = fileAdapter.getList();
		if (arrayList != null)
	    {
	      Iterator it = arrayList.iterator();
	      while (it.hasNext())
	      {
	        FileInformationBean fileInfo = (FileInformationBean)it.next();
	        if ((fileInfo.isBlnIsTxt()) && (!fileInfo.getHasBeenImported()) && (fileInfo.isBlnIsChecked()))
	        {
	          num++;
	        }
	      }
	    }
		
	    if (num == 0)
	    {
	      ToastUtil.show(UpLoadActivity.this,"没有选择要删除的书籍!",Toast.LENGTH_SHORT);
	      return;
	    }
		// Final copy so the dialog callback can pass the count to removeBooks.
		final int intNum = num;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("删除确认");
		builder.setMessage("确定要删除图书吗？");
		builder.setPositiveButton("确定",new  DialogInterface.OnClickListener(){

			@Override
			public void onClick(DialogInterface dialog, int which) {
				//真正删除
				removeBooks( intNum);
			}
			
		});
		builder.setNegativeButton("取消", new  DialogInterface.OnClickListener(){

			@Override
			public void onClick(DialogInterface dialog, int which) {
				//取消
			}
			
		});
		// show() builds and shows its own dialog, so the dialog from create() is not the one
		// displayed.
		builder.create();
		builder.show();
	}
	/**
	 * 搜索文件
	 */
	private void searchByKey(String[] key) {
		// Requires initData to have filled the stack; search mode makes previous() return to the
		// current folder.
		if (!(mFilePathStack.isEmpty()) && mFilePathStack.size() > 0) {
			isSearchMode=true;
			txtExplorerModel.setText("#");
			if (searchResult != null) {
				searchResult.clear();
			}
			if(fileSearchAsyTask!=null)
			{
				// Only one scan runs at a time: the previous task is cancelled before a new one
				// starts.
				fileSearchAsyTask.cancel(true);
			}
			fileSearchAsyTask=new FileSearchAsyTask(key);
			// The scan always starts at the storage root, whatever folder is being shown.
			fileSearchAsyTask.executeNew(new File(STORAGE_FOLDER));
			// A fresh adapter starts empty; the handler fills it as files are found.
			fileAdapter = new FileListAdapter(this);
			lVi_uploadSearch.setAdapter(fileAdapter);
			if(uploadDialog!=null)
			{
				uploadDialog=null;
			}
			uploadDialog=new UploadDialog(UpLoadActivity.this, R.style.dalogtheme);
			// Closing the dialog cancels the task, and searchFile checks isCancelled on every
			// entry to stop walking.
			uploadDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					fileSearchAsyTask.cancel(true);
				}
			});
			uploadDialog.show();
		}
	}

	//  搜索文件
	final void searchFile(final FileSearchAsyTask task, final List list, File dir, final String[] key) {
		// The trailing slash is stripped below to get a folder name; entries with that exact name
		// are skipped at any depth.
		final String hideFile = ".ishugui/";
		// The filter acts as a visitor: it recurses into folders and appends matches to list as a
		// side effect, and the array listFiles returns is ignored. Recursion depth follows folder
		// depth.
		dir.listFiles(new FileFilter() {

			@Override
			public boolean accept(File f) {
				String fileName = f.getName();
				int dotIndex = fileName.lastIndexOf(".");
				String hiddenDirName = hideFile.substring(0, hideFile.length() - 1);
				// 已取消或为跳过的目录时不再处理
				if (task.isCancelled() || fileName.equals(hiddenDirName)) {
					return false;
				} else if (dotIndex == -1 || f.isDirectory()) {
					if (f.isDirectory()) {
						searchFile(task, list, f, key);
					}
					return false;
				} else if ((fileName.substring(dotIndex).equalsIgnoreCase(key[0])
						|| fileName.substring(dotIndex).equalsIgnoreCase(key[1]))) {
					FileInformationBean fif = new FileInformationBean();
					String filePath = f.getPath();
					// A stored record for this path marks the file as imported and hides its
					// checkbox.
					BookInfo storedBook = CatelogDao.getBookInfo(UpLoadActivity.this, filePath);
					if (storedBook != null) {
						fif.setBlnIsCheckBoxShow(false);
						fif.setBlnIsChecked(false);
						fif.setHasBeenImported(true);
					} else {
						fif.setBlnIsCheckBoxShow(true);
					}
					fif.setFileName(f.getName());
					fif.setFile(f);
					fif.setBlnIsTxt(true);
					fif.setDir(false);
					try {
						FileInputStream fis = new FileInputStream(f);
						// available() on a fresh stream is taken as the file size; a read failure
						// is logged and the size is left unset.
						int size = fis.available();
						fif.setSize(size);
						fis.close();
					} catch (Exception ex) {
						LogUtils.printStackTrace(ex);
					}
					list.add(fif);
					Message msg = Message.obtain();
					msg.what = SEARCHER_NUMS;
					// list is searchResult here, so the count sent is the number found so far.
					msg.obj = searchResult.size();
					handler.sendMessage(msg);
					return true;
				}
				return false;
			}
		});

	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is inflated through skinContext from AbsSkinActivity.
		setContentView(LayoutInflater.from(skinContext).inflate(R.layout.ac_upload, null));
	}


	@Override
	protected void initView() {
		// 上一级
		txt_uploadPre = (TextView) findViewById(R.id.textview_upload_previous);
		// 返回
		btn_back = findViewById(R.id.btn_back);
		// 搜索
		btn_uploadSearch = (Button) findViewById(R.id.title_right);
		// 标题
		title_text = (TextView) findViewById(R.id.title_text);
		// 搜索结果
		lVi_uploadSearch = (ListView) findViewById(R.id.listview_upload_search_lv);
		// 路径显示
		txt_uploadPath = (TextView) findViewById(R.id.textview_upload_path);
		//全部路径显示
		relative_uploadPath = (RelativeLayout) findViewById(R.id.relativelayout_upload_path_rr);
		// 全选
		btn_uploadSelectall = (Button) findViewById(R.id.button_upload_selectall);
		// 加入到书架
		btn_uploadAddBook = (Button) findViewById(R.id.button_upload_add_book);
		//底部操作栏
		linear_uploadBottom = (LinearLayout) findViewById(R.id.linearlayout_upload_bottom);
		//删除未加入书架书籍的按钮
		button_uploadDeleteBook = (Button) findViewById(R.id.button_upload_delete_book);
		txtExplorerModel = (TextView) findViewById(R.id.txtExplorerModel);
		// Default adapter; searchByKey later replaces it for each scan.
		fileAdapter = new FileListAdapter(UpLoadActivity.this);
	}

	@Override
	protected void initData() {
		btn_uploadSearch.setBackgroundResource(R.drawable.com_selector_bt_search);
		//扫描
		btn_uploadSearch.setText("扫描");
		title_text.setText(R.string.string_localUpload);
		btn_back.setVisibility(View.VISIBLE);// 头标签，显示返回按钮
		title_text.setVisibility(View.VISIBLE);// 头标签．显示标题
		relative_uploadPath.setVisibility(View.GONE);//头标签，隐藏全部路径
		txt_uploadPath.setText(""+STORAGE_FOLDER );

		// Pushes the root's parent first, when it exists, so previous() can go one level above the
		// root.
		File curFolder = new File(STORAGE_FOLDER  );
		if (curFolder != null && curFolder.exists()) {
			File preFolder = new File(curFolder.getParent());
			if (preFolder != null && preFolder.exists()) {
				mFilePathStack.push(curFolder.getParent());
			}
		}
		mFilePathStack.push(STORAGE_FOLDER + "");

		// Lists the storage root in the background; InitTask renders it when done.
		new InitTask().executeNew(new String[0]);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.title_right) {
			// Scanning needs mounted external storage; otherwise only a toast is shown.
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {// 是否有SD卡存在
				searchByKey(SUPPORT_SUFFIX);// 扫描支持的文件类型
				linear_uploadBottom.setVisibility(View.VISIBLE);
			} else {
				//没有sd卡存在
				ToastUtil.show(UpLoadActivity.this,"未检测到可用的SD卡!",Toast.LENGTH_SHORT);
			}
		} else if (id == R.id.btn_back) {
			finish();
		} else if (id == R.id.button_upload_selectall) {// 全选
			selectAll();
		} else if (id == R.id.textview_upload_previous) {// 上一级
			previous();
		} else if (id == R.id.button_upload_add_book) {// 加入书架
			addToShelf();
		} else if (id == R.id.button_localupload_dialog_cancal) {
			// Cancels the running scan; fileSearchAsyTask must already exist.
			fileSearchAsyTask.cancel(true);
		} else if (id == R.id.button_upload_delete_book) {
			//删除未加入书架书籍
			removeConfirm();
		}
	}

	////////////////
	/**
	 * 勾选
	 */
	private void selectAll() {
		if (fileAdapter.getList() == null)
			return;
		int i = 0;
		// Unchecking clears every entry; checking sets only unimported book entries.
		if (blnIsSelectAll == true) {
			for (i = 0; i < fileAdapter.getList().size(); i++) {
				((FileInformationBean) fileAdapter.getList().get(i)).setBlnIsChecked(false);
			}
			blnIsSelectAll = false;
		} else {
			for (i = 0; i < fileAdapter.getList().size(); i++) {
				FileInformationBean fif = (FileInformationBean) fileAdapter.getList().get(i);
				if (fif.getHasBeenImported() != true && fif.isBlnIsTxt()) {
					fif.setBlnIsChecked(true);
				}
			}
			blnIsSelectAll = true;
		}
		fileAdapter.notifyDataSetChanged();
		// Recounts the selection, so if nothing could be checked the button goes back to "全选" and
		// the flag back to false.
		setSelectNum();

	}

	// 统计选中的txt
	private void setSelectNum() {
		// TxtSelected counts every unimported regular file; selectedTxt counts the checked book
		// entries among them.
		int TxtSelected = 0;// 未加入书架的文件总个数
		int selectedTxt = 0;
		int k = 0;
		for (k = 0; k < fileAdapter.getList().size(); k++) {
			if (((FileInformationBean) fileAdapter.getList().get(k)).getFile().isFile()) {
				if (((FileInformationBean) fileAdapter.getList().get(k)).getHasBeenImported() != true) {
					if (((FileInformationBean) fileAdapter.getList().get(k)).isBlnIsTxt() == true) {
						if (((FileInformationBean) fileAdapter.getList().get(k)).isBlnIsChecked() == true) {
							selectedTxt++;
						}
					}
					TxtSelected++;
				}
			}
		}
		// Zero is tested first so an empty list never shows "取消全选" (0 equals 0). Example: 4
		// unimported files with 4 checked give "取消全选" and "加入书架(4)".
		if (selectedTxt == 0) {
			btn_uploadSelectall.setText("全选");
			blnIsSelectAll = false;
		} else if (selectedTxt == TxtSelected) {
			btn_uploadSelectall.setText("取消全选");
			blnIsSelectAll = true;
		} else {
			btn_uploadSelectall.setText("全选");
			blnIsSelectAll = false;
		}
		btn_uploadAddBook.setText("加入书架" + "(" + selectedTxt + ")");
	}


	//取消Dialog
	final void toShelfDialogDismiss() {
		// Errors while dismissing are ignored, which lets the import thread call this too.
		try {
			if (addToShelfDialog != null && addToShelfDialog.isShowing()) {
				addToShelfDialog.dismiss();
			}
		} catch (Exception e) {
		}
	}

	//显示dialog
	final void toShelfDialogShow() {
		try {
			// A new dialog is made each time and replaces the stored reference.
			addToShelfDialog = new AddToShelfDialog(UpLoadActivity.this, R.style.dalogtheme);
			addToShelfDialog.show();
		} catch (Exception e) {
		}
	}

	// listView按钮点击事件
	@Override
	public void onItemClick(AdapterView<?> parent, View itemView, int position,
			long id) {
		//获取点击到的文件实体类
		File file = ((FileInformationBean) fileAdapter.getList().get(position)).getFile();
		// Opening a folder pushes its path first, so previous() can pop back to the current one.
		if (file.isDirectory()) {
			mFilePathStack.push(file.getPath());
			refreshFileList(file.getPath());
			fileAdapter.notifyDataSetChanged();
		}
		if (file.isDirectory()==true) {
			txt_uploadPath.setText(file.getPath());
		}
		if (file.isFile()==true) {
			FileInformationBean temp = (FileInformationBean) fileAdapter.getList().get(position);
			if (temp != null && temp.isBlnIsTxt()) {
				// Book rows are taken to be LocalFileItemView so their checkbox can be read.
				LocalFileItemView view = (LocalFileItemView) itemView;
				// An imported file opens at its saved position, looked up by its path and the
				// chapter id "-1" it was saved with.
				if (temp.getHasBeenImported()) {

					//已加入书架则直接打开书籍
					CatelogInfo ci = CatelogDao.getCatelogInfo(UpLoadActivity.this, file.getPath(), "-1");
					
					// Without a catalog entry for the path, nothing opens.
					if(ci != null){
						ReaderUtils.openBook(UpLoadActivity.this, ci, ci.currentPos);
					}

				
				} else {
					// Checks only when the box is visible and unchecked; every other tap unchecks
					// both the box and the bean.
					if (view.checkBox.isChecked() == false && view.checkBox.getVisibility() == View.VISIBLE) {
						view.checkBox.setChecked(true);
						temp.setBlnIsChecked(true);
					} else {
						view.checkBox.setChecked(false);
						temp.setBlnIsChecked(false);
					}
				}
			}
		}
		// Recounts after every tap so the select-all and add buttons stay in step.
		setSelectNum();
	}

	@Override
	protected void onPause() {
		super.onPause();
		ActivityTracker.onPause(this);

	}


	@Override
	protected void onResume() {
		super.onResume();
		ActivityTracker.onResume(this);
	}

	@Override
	protected void setListener() {
		// Registers this activity for the buttons and the list rows; the dialog cancel id is not
		// registered here.
		button_uploadDeleteBook.setOnClickListener(this);
		btn_uploadSearch.setOnClickListener(this);
		lVi_uploadSearch.setOnItemClickListener(this);
		btn_back.setOnClickListener(this);
		txt_uploadPre.setOnClickListener(this);
		btn_uploadSelectall.setOnClickListener(this);
		btn_uploadAddBook.setOnClickListener(this);
	}

	/**
	 * Returns a three-way result: null when the folder was listed, true when listFiles returned
	 * null, false when the path is not an existing directory.
	 */
	Boolean travelLocalPath(String localPath) {
		File tempFile = null;
		sortByFileSize = false;//重新浏览文件夹时重置
		File fileDir = new File(localPath);
		if (fileDir.exists() && fileDir.isDirectory()) {
			// Browsing leaves search mode and replaces the shared list.
			isSearchMode = false;
			searchResult.clear();
			File[] files = fileDir.listFiles();
			if (files == null)
				return true;
			for (int i = 0; i < files.length; i++) {
				tempFile = files[i];
				// Hidden entries are not listed.
				if (tempFile.isHidden())
					continue;
				FileInformationBean fif = new FileInformationBean();
				fif.setFileName(tempFile.getName());
				fif.setFile(tempFile);
				// 过滤文件类型
				if (tempFile.getName().endsWith(SUPPORT_SUFFIX[0]) || tempFile.getName().endsWith(SUPPORT_SUFFIX[0].toUpperCase()) || tempFile.getName().endsWith(SUPPORT_SUFFIX[1])
						|| tempFile.getName().endsWith(SUPPORT_SUFFIX[1].toUpperCase())) {
					try {
						FileInputStream fis = new FileInputStream(tempFile);
						int size = fis.available();
						fif.setSize(size);
						fis.close();
					} catch (Exception ex) {
						LogUtils.printStackTrace(ex);
					}
					// 主要添加txt 和ebup
					fif.setBlnIsTxt(true);
					fif.setBlnIsCheckBoxShow(true);
				} else {
					fif.setBlnIsTxt(false);
					fif.setBlnIsCheckBoxShow(false);
				}

				// 设置是否是文件夹
				if (tempFile.isDirectory()) {
					fif.setDir(true);
				} else {
					// 判断是否已加入书架
					BookInfo storedBook = CatelogDao.getBookInfo(UpLoadActivity.this, tempFile.getPath());
					if (storedBook != null) {
						fif.setHasBeenImported(true);
						//已经添加到书架
						fif.setBlnIsCheckBoxShow(false);
						fif.setBlnIsChecked(false);
					}

					fif.setDir(false);
				}
				// 子类目个数
				if (tempFile.listFiles() != null) {
					fif.setFileNums(tempFile.listFiles().length + "");
				} else {
					fif.setFileNums("0");
				}
				// Only book entries and folders are kept; other files are dropped.
				if (fif.isBlnIsTxt() || fif.isDir()) {
					searchResult.add(fif);
				}
			}
			if(searchResult!=null&&searchResult.size()>0)
			{
				Collections.sort(searchResult);
			}
			// Null signals success; callers map it to true.
			return null;
		} else
			return false;
	}

	void widgetsRender(){
		// Buttons stay disabled unless at least one book entry is present.
		btn_uploadSelectall.setEnabled(false);
		button_uploadDeleteBook.setEnabled(false);
		btn_uploadAddBook.setEnabled(false);
		if (searchResult != null && searchResult.size() > 0) {
			for (int k = 0; k < searchResult.size(); k++) {
				FileInformationBean fif = (FileInformationBean) searchResult.get(k);
				
				if(fif==null||!fif.isBlnIsTxt())
					continue;
				
				btn_uploadSelectall.setEnabled(true);
				btn_uploadSelectall.setText("全选");
				btn_uploadAddBook.setEnabled(true);
				button_uploadDeleteBook.setEnabled(true);
				blnIsSelectAll = false;
				break;
			}
			// Splits the list into folders and books and rebuilds it with all folders first,
			// keeping the sorted order within each group.
			ArrayList txtList = new ArrayList();
			ArrayList dirList = new ArrayList();
			for (int i = 0; i < searchResult.size(); i++) {
				FileInformationBean tempFif = (FileInformationBean) searchResult.get(i);
				if (tempFif == null) {
					continue;
				}
				if (tempFif.isBlnIsTxt()) {// txt
					txtList.add(tempFif);
				} else {// 文件
					dirList.add(tempFif);
				}
			}
		
			btn_uploadAddBook.setText("加入书架" + "(" + 0 + ")");
			
			searchResult.clear();
			searchResult.addAll(dirList);
			searchResult.addAll(txtList);

			//searchResult为分过类的书籍集合
			fileAdapter.setList(searchResult);
			fileAdapter.notifyDataSetChanged();
		}else{
			// An empty listing still rebinds the adapter so old rows disappear.
			fileAdapter.setList(searchResult);
			fileAdapter.notifyDataSetChanged();
		}
	    
	}
	////////////////////////////////////////////////////////////////////////////////////////////////////
	class FileSearchAsyTask extends BaseAsyncTask<File, Void, ArrayList> {
  	  private String keys[];
	  public FileSearchAsyTask(String[] key) {
		 super(UpLoadActivity.this, false, false);
		 keys=key;

	   }

	    @Override
	    protected ArrayList doInBackground(File... files) {
	      // The walk runs on the background thread and appends directly to the shared
	      // searchResult.
	      searchFile(this, searchResult, files[0], keys);
	      sortByFileSize = true;
	      // A cancelled scan clears its partial results and returns null.
	      if(!isCancelled())
	    	  Collections.sort(searchResult);
	      if(isCancelled())
	      {
	    	  searchResult.clear();
	    	  return null;
	      }
	     
	      return searchResult;
	    }

	    @Override
	    protected void onPreExecute() {
	    	//搜索前启用按钮
	    	btn_uploadSelectall.setEnabled(true);
	  		button_uploadDeleteBook.setEnabled(true);
	  		btn_uploadAddBook.setEnabled(true);
	    	super.onPreExecute();
	    }
		
		  @Override
	    protected void onPostExecute(ArrayList mValue) {
	    
			// The final list replaces the snapshot only when the scan finished with results; the
			// progress dialog is dismissed either way.
			if( !isCancelled()&&mValue != null && mValue.size() > 0) {
				isSearchMode = true;
				fileAdapter.setList(mValue);
				fileAdapter.notifyDataSetChanged();
			} 
			uploadDialog.dismiss();					
	    }
   }

	////////////////////////////////////////////////////////////////////////////////////////////////////
	// 初始化文件列表的异步任务
	class InitTask extends BaseAsyncTask<String, Void, String> {
		public InitTask() {
			super(UpLoadActivity.this, false, false);
		}

		@Override
		protected void onPreExecute() {
			// Same view setup as the PRE_ASYNC_INIT case.
			btn_uploadSearch.setVisibility(View.VISIBLE);
			relative_uploadPath.setVisibility(View.VISIBLE);
			lVi_uploadSearch.setAdapter(fileAdapter);
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			// Lists the root folder off the main thread; its result is not used.
			initFileList();
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// Renders the listing on completion, putting folders before books.
			widgetsRender();
			super.onPostExecute(result);
		}
	}
}
