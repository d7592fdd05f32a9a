/*
 * Shows the signed-in account's transaction records for the current order type, first from a local
 * record file and then again after a server sync. onCreate builds the file path from the order
 * type and user id, loads it into payList, gives that list to the adapter and calls
 * syncClient.transOrder with messageHandler. Each message the handler gets is taken as the sync
 * result: handleSyncResult writes the returned lines into the same file and reloads payList from
 * it. The activity and adapter share one payList instance, and row clicks look records up in it by
 * the position stored in each row's tag.
 */
package com.elnelor.sanzijing;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elnelor.common.FileCls;
import com.elnelor.common.StrCls;
import com.elnelor.data.BaseDB;
import com.elnelor.data.GlobalCache;
import com.elnelor.data.LocalDatabase;
import com.elnelor.data.SyncClient;
import com.elnelor.struct.SCAN_PAY_INFO;

import java.util.ArrayList;
import java.util.List;

public class PayRecordActivity extends fsActivity {

    SyncClient syncClient;
    LocalDatabase localDatabase;

    Button btnBack;
    TextView textTitle;
    RecyclerView recordList;
    PayRecordAdapter adapter;

    String orderType;
    String recordFilePath;
    int recordCount;

    /**
     * One list shared with the adapter through setData; both loaders are given this instance as
     * their destination, so the adapter shows its contents after notifyDataSetChanged.
     */
    List<SCAN_PAY_INFO> payList = new ArrayList<SCAN_PAY_INFO>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_record);

        syncClient = GlobalCache.syncClient;
        localDatabase = GlobalCache.localDatabase;

        btnBack = (Button)findViewById(R.id.btnBack);
        textTitle = (TextView)findViewById(R.id.textTitle);
        recordList = (RecyclerView)findViewById(R.id.recordList);

        btnBack.setOnClickListener(backListener);
        // Must run before the loading below, because it creates the adapter that setData is called
        // on.
        setupRecyclerView(recordList);

        orderType = localDatabase.orderType;
        // For example, orderType "scanorder" and userId "1001" give dataDir followed by
        // "scanorder_1001.txt"; handleSyncResult writes to and reloads from this same path.
        recordFilePath = BaseDB.dataDir + String.format("%s_%s.txt", orderType, localDatabase.account.userId);
        // Only "scanorder" and "mallorder" set a title and load records; any other type leaves the
        // list empty but still requests a sync below.
        if(orderType.equals("scanorder")) {
            textTitle.setText("扫码交易记录");
            recordCount = localDatabase.loadPayRecords(recordFilePath, orderType, "", payList);
        }
        else if(orderType.equals("mallorder")) {
            textTitle.setText("精选书籍交易记录");
            recordCount = localDatabase.loadScanPayList(recordFilePath, payList);
        }

        adapter.setData(payList);
        adapter.notifyDataSetChanged();
        // Records from the file are already shown at this point; the server request comes after,
        // and its outcome reaches handleSyncResult through messageHandler.
        syncClient.transOrder(localDatabase.account.userName, localDatabase.account.password,
                              localDatabase.account.sessionKey, orderType, "all", "", messageHandler);
    }

    View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is the Integer adapter position set in onBindViewHolder, turned to text and
            // back to an int.
            int position =StrCls.toInt(v.getTag().toString());

            SCAN_PAY_INFO payInfo = payList.get(position);
            if(orderType.equals("scanorder")) {
                ;
            }
            else if (orderType.equals("mallorder")){
                // Only mall orders open a detail screen, passing the row position as text rather
                // than the record itself.
                openActivity(TransDetailActivity.class, 0, StrCls.toStr(position), "");
            }
        }
    };

    private void setupRecyclerView(RecyclerView recyclerView) {
        adapter = new PayRecordAdapter(this, itemClickListener);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
    }

    class PayItemViewHolder extends RecyclerView.ViewHolder {
        TextView textId;
        TextView textTitle;
        TextView textDate;
        TextView textPrice;
        TextView textCost;
        TextView textStatus;

        public PayItemViewHolder(View itemView) {
            super(itemView);

            textId = (TextView) itemView.findViewById(R.id.textId);
            textTitle = (TextView) itemView.findViewById(R.id.textTitle);
            textDate = (TextView) itemView.findViewById(R.id.textDate);
            textPrice = (TextView) itemView.findViewById(R.id.textPrice);
            textCost = (TextView) itemView.findViewById(R.id.textCost);
            textStatus = (TextView) itemView.findViewById(R.id.textStatus);
        }
    }

    /**
     * Binds SCAN_PAY_INFO records into pay_item rows; items starts empty and is replaced by the
     * activity's list in setData, which keeps the reference rather than a copy.
     */
    class PayRecordAdapter extends RecyclerView.Adapter<PayItemViewHolder> {

        private LayoutInflater layoutInflater;
        private List<SCAN_PAY_INFO> items = new ArrayList<SCAN_PAY_INFO>();
        private View.OnClickListener itemClickListener;
        private int selectedPosition = -1;

        public PayRecordAdapter(Context context, View.OnClickListener clickListener) {
            this.layoutInflater = LayoutInflater.from(context);
            this.itemClickListener = clickListener;
        }

        @Override
        public PayItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = layoutInflater.inflate(R.layout.pay_item, viewGroup, false);
            return new PayItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(PayItemViewHolder viewHolder, int i) {
            SCAN_PAY_INFO payInfo = items.get(i);

            viewHolder.textId.setText("交易编号：" + payInfo.tradeNo);
            viewHolder.textTitle.setText(payInfo.subject);
            viewHolder.textDate.setText("交易日期：" + payInfo.payChannel);
            viewHolder.textPrice.setText("价格：" + payInfo.description + "元");
            // The cost line is left blank when orderId is empty or "0", otherwise it shows that
            // value followed by the yuan unit.
            if(StrCls.isEmpty(payInfo.orderId) || payInfo.orderId.equals("0")) {
                viewHolder.textCost.setText("");
            }
            else {
                viewHolder.textCost.setText("实际付款：" + payInfo.orderId + "元");
            }

            viewHolder.textStatus.setText(localDatabase.getOrderStatusText(payInfo.status));
            // Statuses 4, 9 and 11 show their text in red and every other status in blue; the text
            // itself comes from localDatabase.
            if(payInfo.status == 4 ||
               payInfo.status == 9 ||
               payInfo.status == 11) {
                viewHolder.textStatus.setTextColor(0xffff0000);
            }
            else {
                viewHolder.textStatus.setTextColor(0xff0000ff);
            }

            viewHolder.itemView.setTag(i);
            if(i == selectedPosition) {
                viewHolder.itemView.setBackgroundColor(0x600000ff);
                viewHolder.itemView.setSelected(true);
            }

            if(itemClickListener != null) {
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(itemClickListener != null)
                            itemClickListener.onClick(v);
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public void setData(List<SCAN_PAY_INFO> items) { this.items = items; }

        public void addItem(SCAN_PAY_INFO item) {
            items.add(item);
        }
    }

    void handleSyncResult(String result) {
        if (!StrCls.isEmpty(result)) {
            String[] results = StrCls.split(result, "|", 100);
            if (results[0].equals("success"))    // success|记录数|编号,...|编号,...|...
            {
                // Example: "success|2|A1,x|B2,y" gives itemCount 2, then saves "A1,x" with key
                // "A1" and "B2,y" with key "B2"; the count field alone decides how many entries
                // are read.
                int itemCount = StrCls.toInt(results[1]);
                for (int i = 0; i < itemCount; i++) {
                    String[] subStrings = StrCls.split(results[i + 2], ",", 20);

                    FileCls.saveRecordLine(recordFilePath, orderType, subStrings[0], results[i + 2]);
                }
            }
        }

        // Reloading runs whether or not the sync succeeded, so the list is rebuilt from the file
        // after each reply.
        if (orderType.equals("scanorder")) {
            recordCount = localDatabase.loadPayRecords(recordFilePath, orderType, "", payList);
        } else if (orderType.equals("mallorder")) {
            recordCount = localDatabase.loadScanPayList(recordFilePath, payList);
        }

        adapter.setData(payList);
        adapter.notifyDataSetChanged();
    }

    /**
     * Created as a field while the activity is built on the main thread, so handleMessage runs
     * there and may touch the adapter; any exception is printed rather than thrown.
     */
    public Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                handleSyncResult((String) msg.obj);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
}
