/*
 * Collects a shipping address, checks it against per-province postage rules from the local
 * database, saves it and then opens the payment screen. onCreate wires the buttons, fills a hidden
 * province list from the "Mall"/"Province" config and pre-fills the form from the saved "Address"
 * value, falling back to the account's real name and mobile. Tapping the province button toggles
 * that list, and picking an entry hides it and checks the postage note and amount before accepting
 * the choice. The pay button validates the fields, stores them as one pipe-joined string under
 * "Address" and starts MallPayActivity, and any result that comes back closes this screen.
 */
package com.elnelor.sanzijing;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.elnelor.common.StrCls;
import com.elnelor.data.GlobalCache;
import com.elnelor.data.LocalDatabase;
import com.elnelor.sanzijing.databinding.ActivityAddressBinding;
import com.elnelor.uictrl.SimpleAdapter;

public class AddressActivity extends fsActivity
{

    ActivityAddressBinding binding;

    LocalDatabase database;

    SimpleAdapter provinceAdapter;

    View.OnClickListener provinceClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                toggleVisibility(binding.provinceList);
            } catch (Exception ee) {
                ee.printStackTrace();
            }
        }
    };

    View.OnClickListener provinceItemClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v) {
            try {
                // The view's tag is parsed as the index passed to getItemText to find the chosen
                // province name.
                int nTag = StrCls.toInt(v.getTag().toString());
                setVisible(binding.provinceList, false);
                String strProvince = provinceAdapter.getItemText(nTag);
                String strNote = database.getPostageNote(strProvince);
                int nPostage = database.getPostage(strProvince);
                // A non-empty note wins and accepts the province whatever its postage. Otherwise
                // postage 0 accepts silently, a positive amount accepts and shows the fee (postage
                // 10 gives "<province>需邮费10元"), and a negative amount rejects the province and
                // leaves the button text unchanged.
                if(!StrCls.isEmpty(strNote))
                {
                    showMessage(strNote);
                    binding.btnProvince.setText(strProvince);
                }
                else if(nPostage>=0)
                {
                    binding.btnProvince.setText(strProvince);
                    if(nPostage>0)
                        showMessage(String.format("%s需邮费%d元", strProvince, nPostage));
                }
                else
                {
                    showMessage(strProvince + "不发货");
                    return;
                }
            } catch (Exception e)
            {
            }
        }
    };

    View.OnClickListener payClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                String strRealName = binding.editRealName.getText().toString().trim();
                String strPhoneNum = binding.editPhoneNum.getText().toString().trim();
                String strWeChat = binding.editWeChat.getText().toString().trim();
                String strProvince = binding.btnProvince.getText().toString().trim();
                String strCity = binding.editCity.getText().toString().trim();
                String strAddress = binding.editAddress.getText().toString().trim();
                if(StrCls.isEmpty(strRealName))
                {
                    showMessage("请填写收货人真实姓名");
                    return;
                }
                else if(StrCls.isEmpty(strPhoneNum))
                {
                    showMessage("请填写手机号码");
                    return;
                }
                else if(StrCls.compare(strProvince, "省/自治区/直辖市")==0)
                {
                    showMessage("请选择省/自治区/直辖市");
                    return;
                }
                else if(StrCls.isEmpty(strCity))
                {
                    showMessage("请填写市/县");
                    return;
                }
                else if(StrCls.isEmpty(strAddress))
                {
                    showMessage("请填写详细地址");
                    return;
                }
                // The field order here must match the indices read back in onCreate: 0 name, 1
                // phone, 2 WeChat, 3 province, 4 city, 5 address.
                String strContent = String.format("%s|%s|%s|%s|%s|%s", strRealName, strPhoneNum, strWeChat, strProvince, strCity, strAddress);
                database.setValue("Address", strContent);

                // onActivityResult ignores the request code and result, so any return from the
                // payment screen finishes this activity.
                openActivityForResult(MallPayActivity.class, 0);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_address);

        database = GlobalCache.localDatabase;
        binding.btnBack.setOnClickListener(backClickListener);
        binding.btnProvince.setOnClickListener(provinceClickListener);
        binding.btnScanPay.setOnClickListener(payClickListener);

        initProvinceList();

        String strHint = database.getTextConfig("MallAddress", "");
        binding.textHint.setText(strHint);
        // The hint is for display only, so it is kept from taking focus.
        binding.textHint.setFocusable(false);
        binding.textHint.setFocusableInTouchMode(false);

        String strValue = database.getValue("Address", "");
        // Indices 0 to 5 are read below for any saved value, including the empty default when
        // nothing was stored.
        String[] strAddress = StrCls.split(strValue, "|", 10);
        if(!StrCls.isEmpty(strAddress[0]))
            binding.editRealName.setText(strAddress[0]);
        else
            binding.editRealName.setText(database.account.realName);

        if(!StrCls.isEmpty(strAddress[1]))
            binding.editPhoneNum.setText(strAddress[1]);
        else
            binding.editPhoneNum.setText(database.account.mobile);


        binding.editWeChat.setText(strAddress[2]);

        // With no saved province the button keeps its existing text, which the pay check compares
        // against the placeholder.
        if(!StrCls.isEmpty(strAddress[3]))
            binding.btnProvince.setText(strAddress[3]);

        binding.editCity.setText(strAddress[4]);
        binding.editAddress.setText(strAddress[5]);
    }

    @Override
    protected  void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        finish();
    }

    private void initProvinceList()
    {
        provinceAdapter = new SimpleAdapter(this, provinceItemClickListener);

        binding.provinceList.setAdapter(provinceAdapter);
        binding.provinceList.setLayoutManager(new LinearLayoutManager(this));

        binding.provinceList.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        loadProvinces();

        // The list starts hidden and is raised above the form so that it draws on top when
        // toggleVisibility shows it.
        binding.provinceList.setVisibility(View.INVISIBLE);
        binding.provinceList.bringToFront();
    }

    public void loadProvinces()
    {
        // A comma-separated list of province names, each added to the adapter along with its
        // position.
        String strProvince = database.getConfigValue("Mall", "Province", "");
        String[] strProvinces = StrCls.split(strProvince, ",");
        for(int ii=0; ii<strProvinces.length; ii++)
        {
            provinceAdapter.addItem(strProvinces[ii], "" ,ii);
        }
    }

}
