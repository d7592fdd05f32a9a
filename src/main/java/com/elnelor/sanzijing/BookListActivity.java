/*
 * Shows a grid of the books or groups listed under the current entry of the shared LocalDatabase,
 * and sends a tap to the screen that opens that item. onCreate reads the book id, category and
 * index path that the caller left in GlobalCache.localDatabase and sets up the buttons. It then
 * calls checkBookDownload, which either loads the list at once or lets HttpUpdate fetch an updated
 * index first and report back through handler. reloadBookList and searchBooks fill bookList and
 * bookCount and then build a new BookGridAdapter. A tap may start a download, remembered in
 * pendingPosition, and openBook runs once the handler hears the download has ended; choosing a
 * group writes its fields into the shared database and opens another instance of this activity.
 */
package com.elnelor.sanzijing;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.elnelor.common.DebugCls;
import com.elnelor.common.FileCls;
import com.elnelor.common.HttpUpdate;
import com.elnelor.common.KEY_VALUE;
import com.elnelor.common.StrCls;
import com.elnelor.common.anUtils;
import com.elnelor.data.BaseDB;
import com.elnelor.data.GlobalCache;
import com.elnelor.data.KeyData;
import com.elnelor.data.LocalDatabase;
import com.elnelor.data.SyncClient;
import com.elnelor.sanzijing.databinding.ActivityBookListBinding;
import com.elnelor.struct.BOOK_ITEM;
import com.elnelor.struct.LESSON_INFO;
import com.elnelor.uictrl.SimpleAdapter;

import java.util.ArrayList;
import java.util.List;

public class BookListActivity extends fsActivity {
    ActivityBookListBinding binding;
    DebugCls debug;
    LocalDatabase database;
    SyncClient syncClient;
    boolean initialized;
    String bookFileName;
    KeyData keyData;
    int pendingCount;
    /**
     * Entries for the quick-find panel: key is the label shown, value is the filter that
     * reloadBookList passes to loadBookItems, as is for movies and through addEnglishCategories
     * otherwise.
     */
    List<KEY_VALUE> fastFindList = new ArrayList<KEY_VALUE>();
    /**
     * Index into fastFindList of the active quick-find filter, or -1 when the full list is shown;
     * reloadBookList reads it.
     */
    int fastFindIndex = -1;
    /**
     * Gap between quick-find row numbers and fastFindList indices, because row 0 is the show-all
     * entry.
     */
    static int listOffset = 1;
    private BookGridAdapter bookAdapter;
    /**
     * Number of items loaded into bookList by loadBookItems; BookGridAdapter sizes its arrays from
     * it, so it must be set before an adapter is built.
     */
    int bookCount;
    /**
     * Header text saved while the search field is open; a non-empty value is how findClickListener
     * knows the search panel is showing.
     */
    String savedTitle;
    HttpUpdate updater;
    List<BOOK_ITEM> bookList = new ArrayList<BOOK_ITEM>();
    /**
     * Grid position of the book whose files are downloading, or -1 when none; the handler opens
     * that book when downloads end, or reloads the list when it is -1.
     */
    int pendingPosition;
    SimpleAdapter fastFindAdapter;
    int fastFindCount;
    /**
     * Book id this list was opened for, kept here because opening a book or group overwrites the
     * database's current id.
     */
    String bookType;
    /**
     * True while taps on the grid toggle check marks instead of opening items.
     */
    boolean deleteMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_book_list);

        binding.btnBack.setOnClickListener(backClickListener);
        binding.btnRecord.setOnClickListener(recordClickListener);
        binding.btnDel.setOnClickListener(deleteClickListener);
        binding.btnFind.setOnClickListener(findClickListener);
        binding.btnDelAll.setOnClickListener(deleteAllClickListener);
        binding.btnScanPay.setOnClickListener(scanPayClickListener);
        binding.btnWeChat.setOnClickListener(wechatClickListener);
        binding.btnTaobao.setOnClickListener(taobaoClickListener);
        binding.btnBalance.setOnClickListener(balanceClickListener);

        // The database carries, between activities, the state that says which list to show.
        syncClient = GlobalCache.syncClient;
        database = GlobalCache.localDatabase;
        keyData = GlobalCache.keyData;
        debug = GlobalCache.debugLog;
        deleteMode = false;

        binding.deleteBar.setVisibility(View.INVISIBLE);
        binding.editKeyword.setVisibility(View.INVISIBLE);
        binding.fastFindList.setVisibility(View.INVISIBLE);
        binding.btnFind.setVisibility(View.INVISIBLE);
        bookCount = 0;
        bookFileName = database.indexPath;
        bookType = database.getBookId();
        initialized = false;

        // bookCategory may hold a title and a subtitle joined by a comma; only the part before the
        // first comma becomes the header.
        String[] categories = StrCls.split(database.bookCategory, ",", 2);
        binding.textTitle.setText(categories[0]);

        // Delete is offered only for the mybook list, and the order record button only when
        // bookKind is mall.
        setVisible(binding.btnDel, bookType.equals("mybook"));
        setVisible(binding.btnRecord, database.bookKind.equals("mall"));
        // Quick find and keyword search are set up only for enbook and movie lists; movie kinds
        // load their quick-find entries with loadFastFind, others with loadProvinces.
        if (StrCls.isSame(bookType, "enbook") || StrCls.isSame(bookType, "movie")) {
            setVisible(binding.btnFind, !database.isRestricted());
            if (database.isMovieKind()) {
                fastFindCount = database.loadFastFind(fastFindList);
            } else {
                fastFindCount = database.loadProvinces(fastFindList);

            }
            setVisible(binding.btnFind, fastFindCount > 0);
            // In these lists btnDelAll carries a show-all label; entering delete mode later
            // overwrites its text with the checked count.
            binding.btnDelAll.setText(database.isMovieKind() ? "显示所有电影" : "显示所有英语课本");
            initFastFindList();
            binding.editKeyword.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
            // Pressing the keyboard search action hides the keyboard, runs searchBooks and then
            // calls animateVisible on the keyword field and quick-find panel. Returning false
            // leaves the event to default handling.
            binding.editKeyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        hideKeyboard(BookListActivity.this);
                        searchBooks();
                        animateVisible(binding.editKeyword, true);
                        animateVisible(binding.fastFindList, true);
                    }
                    return false;
                }
            });
        }
        // The purchase bar is shown only when the book id has a first value in the database, the
        // list is not restricted, and the category starts with neither the Chinese nor the English
        // free prefix.
        boolean showPurchase = true;
        String price = database.getFirstValue(bookType);
        if (StrCls.isEmpty(price) || database.isRestricted() || StrCls.startsWith(database.bookCategory, "免费") || StrCls.startsWith(database.bookCategory, "Free"))
            showPurchase = false;
        if (showPurchase) {
            // All four buy buttons are hidden first, and only those named in the buy-button config
            // reappear, each labelled with its configured text. Unknown keys are ignored, and for
            // a repeated key the last label wins.
            binding.btnScanPay.setVisibility(View.GONE);
            binding.btnWeChat.setVisibility(View.GONE);
            binding.btnTaobao.setVisibility(View.GONE);
            binding.btnBalance.setVisibility(View.GONE);
            List<KEY_VALUE> configList = new ArrayList<KEY_VALUE>();
            int count = database.loadBuyButtons(database.getBookId(), configList);
            for (int i = 0; i < count; i++) {
                if (configList.get(i).key.equals("scanpay")) {
                    binding.btnScanPay.setVisibility(View.VISIBLE);
                    binding.btnScanPay.setText(configList.get(i).value);
                } else if (configList.get(i).key.equals("wechat")) {
                    binding.btnWeChat.setVisibility(View.VISIBLE);
                    binding.btnWeChat.setText(configList.get(i).value);
                } else if (configList.get(i).key.equals("taobao")) {
                    binding.btnTaobao.setVisibility(View.VISIBLE);
                    binding.btnTaobao.setText(configList.get(i).value);
                } else if (configList.get(i).key.equals("balance")) {
                    binding.btnBalance.setVisibility(View.VISIBLE);
                    binding.btnBalance.setText(configList.get(i).value);
                }
            }

            binding.bottomBar.setVisibility(View.VISIBLE);
        } else
            binding.bottomBar.setVisibility(View.GONE);

        // The updater reports back through handler, so it must exist before checkBookDownload
        // runs; pendingPosition -1 makes an update result reload the list instead of opening a
        // book.
        updater = new HttpUpdate(database.audioBaseUrl, BaseDB.dataDir, database.indexPath, database.updateResource, handler);
        pendingPosition = -1;
        checkBookDownload(false);
    }

    /**
     * Sets the adapter, a vertical layout manager and a divider on the quick-find list, then fills
     * its rows.
     */
    private void initFastFindList() {
        fastFindAdapter = new SimpleAdapter(this, fastFindClickListener);
        binding.fastFindList.setAdapter(fastFindAdapter);
        binding.fastFindList.setLayoutManager(new LinearLayoutManager(this));
        binding.fastFindList.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        fillFastFindAdapter();
    }

    /**
     * Row 0 is the show-all entry, and quick-find item i is added with number i+1; the click
     * listener subtracts listOffset to get back to fastFindList, so number 3 maps to
     * fastFindList.get(2).
     */
    public void fillFastFindAdapter() {
        fastFindAdapter.addItem(database.isMovieKind() ? "所有电影" : "全国课本", "", 0);
        for (int i = 0; i < fastFindCount; i++)
            fastFindAdapter.addItem(fastFindList.get(i).key, "", i + 1);
        fastFindAdapter.notifyDataSetChanged();
    }

    /**
     * Linear search over the first fastFindCount entries, comparing s with each trimmed key;
     * returns the first matching index, or -1 when none matches.
     */
    int findFastFindIndex(String s) {
        for (int i = 0; i < fastFindCount; i++) {
            if (StrCls.isSame(s, fastFindList.get(i).key.trim()))
                return i;
        }
        return -1;
    }

    /**
     * Reads the row number from the tapped view's tag. Row 0 clears the filter through
     * showAllBooks. Any other row sets fastFindIndex and the header and reloads through
     * checkBookDownload, which filters by that entry. Any exception, such as a tag that is not a
     * number, is dropped silently.
     */
    View.OnClickListener fastFindClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String s;
            String title;
            try {
                int index = StrCls.toInt(v.getTag().toString());
                animateVisible(binding.fastFindList, true);
                animateVisible(binding.editKeyword, true);
                hideKeyboard(BookListActivity.this);
                if (index == 0) {
                    savedTitle = "";
                    showAllBooks();
                } else {
                    if (database.isMovieKind()) {
                        s = fastFindList.get(index - listOffset).key;
                        title = "搜索：" + s;
                        binding.textTitle.setText(title);
                        savedTitle = "";
                        // fastFindIndex must be set before checkBookDownload, because
                        // reloadBookList reads it to build the filter.
                        fastFindIndex = index - listOffset;
                        checkBookDownload(false);
                        animateVisible(binding.bottomBar, false);
                    } else {
                        s = fastFindList.get(index - listOffset).key + "英语";
                        title = fastFindList.get(index - listOffset).key + "英语";
                        binding.textTitle.setText(title);
                        savedTitle = "";
                        fastFindIndex = index - listOffset;
                        checkBookDownload(false);
                        animateVisible(binding.bottomBar, false);
                    }
                }
            } catch (Exception ignored) {
            }
        }
    };

    View.OnClickListener scanPayClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                // The current header is stored as bookCategory in the shared database before
                // ScanPayActivity opens.
                database.bookCategory = binding.textTitle.getText().toString();
                int flag = 0;
                // Folds every listed item's tag into one int with StrCls.setBit, then passes it as
                // a string along with the alipay channel.
                for (int i = 0; i < bookCount; i++) {
                    flag = StrCls.setBit(flag, bookList.get(i).tag, 1);
                }
                openActivity(ScanPayActivity.class, 0, "0", StrCls.intToStr(flag), "alipay");

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    /**
     * Works like scanPayClickListener, but passes the wechat channel.
     */
    View.OnClickListener wechatClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                database.bookCategory = binding.textTitle.getText().toString();
                int flag = 0;
                for (int i = 0; i < bookCount; i++) {
                    flag = StrCls.setBit(flag, bookList.get(i).tag, 1);
                }
                openActivity(ScanPayActivity.class, 0, "0", StrCls.intToStr(flag), "wechat");

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Opens AboutActivity.
     */
    View.OnClickListener taobaoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                openActivity(AboutActivity.class, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    // The balance page buys the current purchase, the listed group (getBookId).
    View.OnClickListener balanceClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                openActivity(BalancePayActivity.class, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Needs a logged-in member; without one, a toast offers loginClickListener. Otherwise
     * bookImage is set to all and orderType to mallorder in the shared database before
     * PayRecordActivity opens.
     */
    View.OnClickListener recordClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                if (!database.isLoggedIn()) {
                    showToast("请先登录会员才能查看交易订单", loginClickListener);
                    return;
                }
                database.bookImage = "all";
                database.orderType = "mallorder";
                openActivity(PayRecordActivity.class,  0);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    View.OnClickListener loginClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                openActivity(LoginActivity.class,  0);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    /**
     * Toggles the search panel. A non-empty savedTitle means the panel is open, so it closes and
     * the saved header comes back; otherwise the header is saved and cleared, and the keyword
     * field and quick-find list are shown.
     */
    View.OnClickListener findClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                if (!StrCls.isEmpty(savedTitle)) {
                    hideKeyboard(BookListActivity.this);
                    setVisible(binding.editKeyword, false);
                    binding.textTitle.setText(savedTitle);
                    savedTitle = "";
                    binding.fastFindList.setVisibility(View.INVISIBLE);
                    return;
                }
                savedTitle = binding.textTitle.getText().toString();
                setVisible(binding.editKeyword, true);
                binding.textTitle.setText("");
                setVisible(binding.fastFindList, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Clears the quick-find filter and restores the header from bookCategory. It then forces an
     * update check with type 1 before the list reloads.
     */
    void showAllBooks() {
        animateVisible(binding.editKeyword, true);
        String[] categories = StrCls.split(database.bookCategory, ",", 2);
        binding.textTitle.setText(categories[0]);
        fastFindIndex = -1;
        checkBookDownload(true);
        animateVisible(binding.bottomBar, true);
    }

    void searchBooks() {
        // Full-width spaces are stripped from the keyword before it is used.
        String s = binding.editKeyword.getText().toString().replaceAll("　", "");
        bookList.clear();
        database.setBookId(bookType);   // opening a book or group replaced the current id
        // loadBookItems fills bookList and returns the count, which must be stored before
        // refreshBookGrid builds the adapter.
        bookCount = database.loadBookItems(database.getBookId(), s, bookList);
        refreshBookGrid(binding.bookList);
        // Only a non-empty keyword is reported to the sync client, together with the number of
        // hits and whether the search was for movies or English books.
        if (!StrCls.isEmpty(s)) {
            String searchType = (database.isMovieKind()) ? "movie" : "enbook";
            syncClient.searchBook(s, bookCount, searchType, null);
        }
    }

    View.OnClickListener deleteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                // With an empty list the button deletes the mybook.ini file instead and stays out
                // of delete mode.
                if (bookCount == 0) {
                    FileCls.deleteFile(BaseDB.dataDir + "mybook.ini");
                    return;
                }
                // Each tap flips delete mode; the button label, the delete bar and the check icons
                // follow it.
                deleteMode = !deleteMode;
                if (!deleteMode)
                    binding.btnDel.setText("删除");
                else {
                    binding.btnDel.setText("取消");
                    binding.btnDelAll.setText("删除(0)");
                }
                setVisible(binding.deleteBar, deleteMode);

                bookAdapter.setCheckVisible(deleteMode);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    View.OnClickListener deleteAllClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                // Does nothing unless at least one cell is checked; otherwise it asks for
                // confirmation before confirmDeleteListener runs.
                if (bookAdapter.getCheckedCount() == 0)
                    return;
                showConfirm("提示", "确认要删除选中的课本吗？", confirmDeleteListener, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    View.OnClickListener confirmDeleteListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                // Files and favourites are removed while bookList and the adapter still match the
                // checked positions; reloadBookList afterwards replaces both and drops every
                // check.
                for (int i = 0; i < bookCount; i++) {
                    if (bookAdapter.isChecked(i)) {
                        database.deleteBookFiles(bookList.get(i).bookCode);
                        database.removeFavorite(bookList.get(i).bookCode);
                    }
                }
                deleteMode = false;
                binding.btnDel.setText("删除");
                setVisible(binding.deleteBar, deleteMode);
                bookAdapter.setCheckVisible(deleteMode);
                reloadBookList();
                // When nothing is left after deleting, the mybook.ini file is removed too.
                if (bookCount == 0) {
                    FileCls.deleteFile(BaseDB.dataDir + "mybook.ini");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    // Posts a message with code 11111 and an empty text to the handler
    View.OnClickListener statusClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                postMessage(handler, 11111, "");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Holds one pre-built cell for each listed item and a parallel array of check flags. Both
     * arrays are sized from bookCount when the adapter is created, so bookList must already hold
     * at least bookCount items.
     */
    public class BookGridAdapter extends BaseAdapter {
        View[] cellViews = new View[bookCount];
        boolean[] checkedStates = new boolean[bookCount];

        public BookGridAdapter() {
            for (int i = 0; i < cellViews.length; i++) {
                BOOK_ITEM bookItem = bookList.get(i);
                // The title field is split on the first comma. The first part is the cell title,
                // and the second is a subtitle line that is hidden when empty.
                String[] texts = StrCls.split(bookItem.title, ",", 2);
                cellViews[i] = createCell(texts[0], texts[1], bookItem.image, bookItem.locked, i);
                checkedStates[i] = false;
            }
        }

        @Override
        public int getCount() {
            return (cellViews.length);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public android.view.View getItem(int position) {
            return (cellViews[position]);
        }

        private View createCell(String title1, String title2, String imageId, boolean hasLock, int position) {
            LayoutInflater inf = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v = inf.inflate(R.layout.book_cell, null);

            ImageView imgLock = (ImageView) v.findViewById(R.id.imgLock);
            setVisible(imgLock, hasLock);

            ImageView imgBook = (ImageView) v.findViewById(R.id.imgBook);
            // In restricted mode the image id has _icon replaced by _review, so cover_icon becomes
            // cover_review.
            if (database.isRestricted())
                imageId = imageId.replaceAll("_icon", "_review");
            android.graphics.Bitmap bm = anUtils.loadBitmap(imageId);
            imgBook.setImageBitmap(bm);


            TextView text = (TextView) v.findViewById(R.id.textView);
            text.setText(title1);

            TextView text2 = (TextView) v.findViewById(R.id.textView2);
            // An empty subtitle is made INVISIBLE rather than GONE, so the cell keeps its height.
            if (!StrCls.isEmpty(title2))
                text2.setText(title2);
            else
                text2.setVisibility(View.INVISIBLE);

            ImageView imgCheck = (ImageView) v.findViewById(R.id.imgCheck);
            setVisible(imgCheck, false);

            return v;
        }

        /**
         * INVISIBLE keeps the icon's space, so toggling the lock does not shift the cell layout.
         */
        public void setLockVisible(int position, boolean visible) {
            android.view.View v = getItem(position);
            ImageView imgLock = (ImageView) v.findViewById(R.id.imgLock);
            if (visible)
                imgLock.setVisibility(View.VISIBLE);
            else
                imgLock.setVisibility(View.INVISIBLE);
        }

        /**
         * convertView is ignored and the stored cell is returned every time, so check and lock
         * states set on a cell stay with it.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            return cellViews[position];
        }

        /**
         * Shows or hides the check icon on every cell. When shown, each icon is reset to the
         * unchecked image, and checkedStates is left unchanged.
         */
        void setCheckVisible(boolean visible) {
            for (int i = 0, cnt = getCount(); i < cnt; i++) {
                View v = cellViews[i];
                ImageView imgCheck = (ImageView) v.findViewById(R.id.imgCheck);
                setVisible(imgCheck, visible);
                if (visible)
                    setImageResource(imgCheck, R.drawable.check_n);
            }
        }

        /**
         * Keeps the check flag and the icon image in step.
         */
        void setChecked(int position, boolean checked) {
            View v = cellViews[position];
            ImageView imgCheck = (ImageView) v.findViewById(R.id.imgCheck);
            checkedStates[position] = checked;
            if (checked)
                setImageResource(imgCheck, R.drawable.check_p);
            else
                setImageResource(imgCheck, R.drawable.check_n);
        }

        boolean isChecked(int position) {
            return (checkedStates[position]);
        }

        /**
         * Counts the flags for the first bookCount positions, which matches the array length while
         * bookCount is the value this adapter was built with.
         */
        int getCheckedCount() {
            int cnt = 0;
            for (int i = 0; i < bookCount; i++) {
                if (checkedStates[i])
                    cnt++;
            }
            return (cnt);
        }
    }

    /**
     * Handles HttpUpdate's callbacks on the thread that created the activity. Download-complete,
     * update-finished and progress codes each have their own method; any other code shows msg.obj,
     * cast to String, as status text.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                if (msg.what == HttpUpdate.MSG_DOWNLOAD_COMPLETE)
                    handleDownloadComplete();
                else if (msg.what == HttpUpdate.MSG_UPDATE_FINISHED)
                    handleUpdateFinished();
                else if (msg.what == HttpUpdate.MSG_PROGRESS)
                    showDownloadProgress();
                else
                    showStatus((String) msg.obj);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    // Starts an update check for the list, or loads the list directly when no check is needed
    void checkBookDownload(boolean forcedCheck) {
        // With no base URL, in restricted mode, or for the mybook list, the list is loaded
        // straight from local data.
        if (StrCls.isEmpty(database.audioBaseUrl) || database.isRestricted() || StrCls.isSame(bookType, "mybook")) {
            reloadBookList();
            return;
        }
        // An updateType of -100 or lower skips both the update check and the list load, so the grid
        // keeps whatever it last showed.
        if (database.updateType <= -100)
            return;
        // A forced check always uses update type 1. Otherwise the book's own updateType is used.
        int updateType = (forcedCheck) ? 1 : database.updateType;
        int result = updater.checkUpdate(updateType);
        // A negative result means files are being fetched; the progress dialog stays until the
        // handler reports the end and reloads the list or opens a book.
        if (result < 0) {
            showProgress("请等待...", 30);
            return;
        }
        reloadBookList();
    }

    void reloadBookList() {
        // With a quick-find filter active, its value becomes the search text; for kinds other than
        // movie it goes through addEnglishCategories first. Otherwise the empty string lists
        // everything.
        String s = "";
        if (fastFindIndex >= 0)
            s = (database.isMovieKind()) ? fastFindList.get(fastFindIndex).value : database.addEnglishCategories(fastFindList.get(fastFindIndex).value);
        bookList.clear();
        database.setBookId(bookType);   // opening a book or group replaced the current id
        bookCount = database.loadBookItems(database.getBookId(), s, bookList);
        refreshBookGrid(binding.bookList);
    }

    void refreshBookGrid(GridView gv) {
        // Column count is 2 in restricted mode; otherwise it is 5 on tablets and 3 on other
        // devices.
        if (database.isRestricted())
            gv.setNumColumns(2);
        else {
            if (anUtils.isTablet())
                gv.setNumColumns(5);
            else
                gv.setNumColumns(3);
        }
        // A new adapter is built on every refresh, so check marks never survive a reload.
        bookAdapter = new BookGridAdapter();
        gv.setAdapter(bookAdapter);
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // Any exception thrown while handling a tap is dropped here.
                    onBookClick(position);
                } catch (Exception e) {
                }
            }
        });
        gv.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        gv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returning false leaves long presses unconsumed.
                return false;
            }
        });
    }

    void onBookClick(int i) {
        try {
            // In delete mode a tap only toggles the check and updates the delete button's count,
            // so checking a third cell shows 删除(3).
            if (deleteMode) {
                bookAdapter.setChecked(i, !bookAdapter.isChecked(i));
                int checkCount = bookAdapter.getCheckedCount();
                binding.btnDelAll.setText(String.format("删除(%d)", checkCount));
                return;
            }

            BOOK_ITEM item = bookList.get(i);
            int kindId = database.getBookType(item.bookCode);
            // Text and PDF books are refused with a toast before any download starts.
            if (kindId == LocalDatabase.UI_TEXTBOOK || kindId == LocalDatabase.UI_PDFBOOK) {

                showToast("当前版本不支持此功能");
                return;
            }
            // A picture book with locked set is not opened here. It only shows which membership
            // level unlocks it, and the same flag drives the lock icon on the cell.
            if (kindId == LocalDatabase.UI_PICBOOK && item.locked && !database.isRestricted()) {
                // A required level of 0 shows the members-free toast, and any other level up to
                // VIP_FREE_LEVEL names the member level that gets the book free. Higher levels
                // report that the book must be bought.
                int vipLevel = database.getVipLevelRequired(bookType);
                if (vipLevel <= LocalDatabase.VIP_FREE_LEVEL) {
                    if (vipLevel == 0)
                        showToast("该绘本会员免费");
                    else
                        showToast(String.format("该绘本“%s”免费", database.getMemberLevelName(vipLevel)));
                } else
                    showToast("该绘本需要付费购买才能使用。");
                return;
            }

            // Items whose tag is 12 or more are groups. Their code, title, path and level, plus
            // the root URL for their kind, replace the shared database fields, and a new
            // BookListActivity lists the group.
            if (item.tag >= 12) //是group
            {
                database.groupId = item.bookCode;
                database.setBookId(item.bookCode);
                database.bookCategory = item.title;
                database.indexPath = item.path;
                database.updateType = item.level;
                database.audioBaseUrl = database.getBookRoot(kindId);
                openActivity(BookListActivity.class, 0);
                return;
            }


            String filePath = item.path;
            String bookId = item.bookCode;
            // When the list has a remote root, the book's files are downloaded first and openBook
            // runs from the handler; otherwise the book opens at once.
            if (!StrCls.isEmpty(database.audioBaseUrl)) {

                database.audioBaseUrl = database.getBookRoot(kindId);
                // A bought PDF fetches a _pay variant of its config: the text before the first dot
                // gets _pay.ini appended, so books/a.ini becomes books/a_pay.ini.
                if (kindId == LocalDatabase.UI_PDFBOOK && database.isBookBought(bookId)) {
                    String[] parts = StrCls.split(item.path, ".", 2);
                    filePath = String.format("%s_pay.ini", parts[0]);
                }

                // Must be set before the download starts, because the handler uses it to decide
                // what to open.
                pendingPosition = i;
                updater.downloadFile(database.audioBaseUrl, LocalDatabase.dataDir, filePath, item.level);
            } else
                openBook(i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void handleDownloadComplete() {
        try {
            // A pendingFiles count above zero means more files remain, so the updater is started
            // again and the dialog stays. Otherwise a pending position inside the current list is
            // opened, and an out-of-range one falls back to reloading.
            if (updater.pendingFiles > 0) {
                showProgress("请等待...", 60);
                updater.start();
            } else {
                if (pendingPosition >= 0 && pendingPosition < bookCount)
                    openBook(pendingPosition);
                else
                    reloadBookList();
                hideProgress();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the pending book if a tap started the update; otherwise reloads the list.
     */
    void handleUpdateFinished() {
        try {
            if (pendingPosition < 0)
                reloadBookList();
            else
                openBook(pendingPosition);
            hideProgress();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void showDownloadProgress() {
        // %% prints a literal percent sign, so a progress of 45 shows 请等待[45%]....
        String s = String.format("请等待[%d%%]...", updater.getProgress());
        showStatus(s);
    }

    void openBook(int i) {
        BOOK_ITEM item = bookList.get(i);
        pendingPosition = -1;   // opened: a later update reloads the list
        // The chosen item's code, title, tag, path and level become the shared database's current
        // book before any screen opens, because the next activity reads them there.
        database.setBookId(item.bookCode);
        database.setBookCategory(item.title);
        database.totalCount = item.tag;
        database.indexPath = item.path;
        database.updateType = item.level;
        int kindId = database.getBookType(item.bookCode);

        // The checks run in order: a mall list or a movie kind wins over the item's own kind, and
        // the enter category is checked before the exam fallback.
        if (database.bookKind.equals("mall")) {
            openActivity(MallProductActivity.class, 0);
            return;
        }
        if (database.isMovieKind()) {
            openActivity(MovieBookActivity.class, 0);
            return;
        }
        if (kindId == LocalDatabase.UI_WAVEBOOK || kindId == LocalDatabase.UI_VIDEOBOOK || kindId == LocalDatabase.UI_PAYPICBOOK) {
            openActivity(TrackActivity.class, 0);
            return;
        }
        if (kindId == LocalDatabase.UI_PICBOOK) {
            openReader(-1);
            return;
        }
        if (kindId == LocalDatabase.UI_PDFBOOK) {
            showToast("当前版本不支持此功能");
            return;
        }
        // Books in the enter category open their config, read a lesson number from their group's
        // main config (default 1) and pass it to openReader.
        if (database.isInCategory(item.bookCode, "enter")) {
            if (!database.openBook(item.bookCode)) {
                showToast("openBookConfig failed");
                return;
            }
            String s = database.getGroupId(item.bookCode);
            kindId = StrCls.toInt(database.getMainConfigField(s, LocalDatabase.bookTypeColumn), 1);
            openReader(kindId);
            return;
        }
        // Exam books, restricted mode and the exam review function all use ExamBookActivity;
        // anything else falls through to BookActivity.
        if (kindId == LocalDatabase.UI_EXAMBOOK || database.isRestricted() || database.isReviewFunc("exam")) {
            openActivity(ExamBookActivity.class, 0);
            return;
        }

        openActivity(BookActivity.class, 0);
    }

    /**
     * Opens both configs for the current book id, loads the UI profile and sets lessonIndex and
     * trackSpeed before ReadActivity opens. A kindId of -1, or a book that is bought or free for
     * the member, sets both to -1.
     */
    void openReader(int kindId)//-1 picbook
    {
        if (!database.openBook(database.getBookId())) {
            showToast("openBookConfig failed");
            return;
        }
        if (!database.openWaveBook(database.getBookId())) {
            showToast("openReadConfig failed");
            return;
        }
        database.pendingCount = 0;
        String s = "iphone5";
        // The UI profile is ipad on tablets, iphone4s on screens that are not tall, and iphone5
        // otherwise.
        if (anUtils.isTablet())
            s = "ipad";
        else if (!anUtils.isTallScreen())
            s = "iphone4s";
        database.loadUiInfo(s);
        int index = database.getPage();

        database.setPage(index);
        boolean showPopup = false;
        if (database.isBookBought(database.getBookId()) || database.canUseVipFree(database.getBookId())) {
            showPopup = true;
        }

        // For a lesson number on a book that is neither bought nor member-free, trackSpeed becomes
        // that lesson's part count; a lesson number past the end of the loaded list throws, and
        // the caller's catch block prints it.
        if (kindId >= 0 && !showPopup) {
            database.lessonIndex = kindId;
            List<LESSON_INFO> sections = new ArrayList<LESSON_INFO>();
            database.loadLessons(sections, false);
            database.trackSpeed = sections.get(kindId).parts.size();
        }
        else {
            database.trackSpeed = -1;
            database.lessonIndex = -1;
        }

        openActivity(ReadActivity.class, 0);

    }
}
