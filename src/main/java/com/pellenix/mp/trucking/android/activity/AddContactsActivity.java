/*
 * Loads phone entries from the device contacts on a background task and shows them in a list with
 * a letter index bar. Only entries whose normalized number has at least 11 characters and starts
 * with "1" are kept, and each number is kept once. Entries are sorted by the first letter of the
 * name. Typing in the field narrows the list by number prefix. In single-select mode, tapping an
 * entry, or the confirm button with an 11-character typed number, posts an add-contact request
 * after a confirm dialog; result code 0 sets RESULT_OK and finishes. Other modes toggle checkboxes
 * and track the chosen numbers in numberStr.
 */
package com.pellenix.mp.trucking.android.activity;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.pellenix.mp.trucking.android.R;
import com.pellenix.mp.trucking.android.adapter.AddContactAdapter;
import com.pellenix.mp.trucking.android.constants.ResquestCodeConstants;
import com.pellenix.mp.trucking.android.net.BaseResult;
import com.pellenix.mp.trucking.android.net.bean.AddContact;
import com.pellenix.mp.trucking.android.net.bean.ContactsView;
import com.pellenix.mp.trucking.android.request.bean.AddFriendRequest;
import com.pellenix.mp.trucking.android.util.BASE64Util;
import com.pellenix.mp.trucking.android.widget.CharacterParser;
import com.pellenix.mp.trucking.android.widget.ClearEditText;
import com.pellenix.mp.trucking.android.widget.SideBar;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import roboguice.inject.InjectView;

/**
 * @description：添加本地联系人
 */
public class AddContactsActivity extends BaseActivity
{

    Cursor c;
    /**
     * Every number is stored with a leading comma, e.g. ",13800138000,13900139000", so numbers are
     * added and removed as "," + number.
     */
    protected String numberStr = "";//返回联系人结果
    private String wNumberStr;//传入的已选中会员通讯录
    protected String[] wNumStr = null;
    private AddContactAdapter mAdapter;

    private CharacterParser characterParser;
    /**
     * The list that is currently shown and bound to the adapter; item positions index into this
     * list.
     */
    private ArrayList<AddContact> mContacts;

    @InjectView(R.id.btn_confirm)
    private Button mButtonAdd;

    /** 新增好友电话号码 */
    @InjectView(R.id.tv_contacts)
    private ClearEditText mEditTextMobile;

    @InjectView(R.id.tv_title)
    private TextView mTvTitle;

    @InjectView(R.id.lv_contract)
    private ListView mLv;

    /** 通讯录没有找到 */
    @InjectView(R.id.tv_not_found)
    private TextView mTvNotFound;

    @InjectView(R.id.sidrbar_contact)
    private SideBar sideBar;

    /**
     * The full loaded contact list; filterData rebuilds mContacts from it.
     */
    private ArrayList<AddContact> mFContacts;

    /** 字母显示 */
    @InjectView(R.id.dialog_contact)
    private TextView dialog;
    public static final int SINGLE_SELECT_MODE = 1;
    public static final String SELECT_MODE = "select_mode";
    /**
     * 选择模式
     */
    private int selectMode = SINGLE_SELECT_MODE;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_add_contact);

        setTitle(R.string.txt_add);

        mFContacts = new ArrayList<>();
        mContacts = new ArrayList<>();

        characterParser = CharacterParser.getInstance();
        enableBackBtn();
        mTvNotFound.setVisibility(View.GONE);

        sideBar.setTextView(dialog);

        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener()
        {

            @Override
            public void onTouchingLetterChanged(String s)
            {
                // -1 means no entry has that letter, and the list is then left where it is.
                int position = mAdapter.getPositionForSection(s.charAt(0));
                if (position != -1)
                {
                    mLv.setSelection(position);
                }

            }
        });

        mEditTextMobile.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // Runs on every change; clearing the field restores the full list.
                filterData(s.toString());
            }


            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {

            }
        });

        Intent intent = getIntent();
        wNumberStr = "";
        // With no extra the mode is 0, not SINGLE_SELECT_MODE, so taps take the checkbox branch.
        selectMode = intent.getIntExtra(SELECT_MODE, 0);
        // Splitting the empty string gives {""}. No contact can match "", because IsUserNumber
        // drops numbers shorter than 11, so nothing starts pre-checked.
        wNumStr = wNumberStr.split(",");
        new GetContactTask().execute("");

        mLv.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id)
            {
                if (selectMode == SINGLE_SELECT_MODE)
                {
                    showConfirmCancelDialog(String.format(getString(R.string.dialog_add_friend), mContacts.get(position).getName()), new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            // The dialog is closed before the request here; the button path leaves
                            // it open until the result arrives.
                            dismissConfirmCancelDialog();
                            showProgressdialog();
                            requestAddcontact(mContacts.get(position).getName(), mContacts.get(position).getPhone());
                        }
                    });
                }
                else
                {
                    LinearLayout mLinearLayout = (LinearLayout) view;
                    // 根据linearlayout得到复选框
                    CheckBox cb = (CheckBox) mLinearLayout.getChildAt(0).findViewById(R.id.cb_check);
                    if (cb.isChecked())
                    {
                        cb.setChecked(false);
                        String mobile = GetNumber(mContacts.get(position).getPhone());
                        // Both the normalized and the raw form are removed, because a number may
                        // have been added in either form.
                        numberStr = numberStr.replace("," + mobile, "");
                        numberStr = numberStr.replace("," + mContacts.get(position).getPhone(), "");
                        mContacts.get(position).setIsChecked(false);
                    }
                    else
                    {
                        cb.setChecked(true);
                       String mobile = GetNumber(mContacts.get(position).getPhone());
                        // contains is a substring test, so a number already in the list is not
                        // appended twice.
                        if (!numberStr.contains(mobile))
                        {
                            numberStr += "," + mobile;
                        }
                        mContacts.get(position).setIsChecked(true);

                    }
                }
            }
        });
    }

    public void onBack(View v)
    {
        finish();
    }

    // 获得所有联系人信息
    public void getContact(Context context)
    {
        try
        {
            // 获得内容管理者对象
            ContentResolver cr = context.getContentResolver();
            // 从哪里获取,获取哪些数据
            Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
            // 对联系人数据进行排序
            String order = ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY;
            // DISPLAY_NAME is first in the projection, so getString(0) below reads the name; rows
            // come back ordered by the primary sort key.
            Cursor cursor = cr.query(uri, new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                    ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY,
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                    ContactsContract.CommonDataKinds.Phone.DATA1}, null, null, order);
            if (cursor.moveToFirst())
            {
                // 遍历结果
                do
                {
                    AddContact contact = new AddContact();
                    // 获取联系人的数据
                    String contact_phone = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA1));
                    String name = cursor.getString(0);
                    contact.setName(name);

                    // An empty or null name gets "#". Otherwise the first letter of the
                    // CharacterParser spelling is taken, and anything outside A-Z also becomes
                    // "#".
                    String sortString = TextUtils.isEmpty(name) ? "#" : characterParser.getSelling(name).substring(0, 1).toUpperCase(Locale.US);
                    if (sortString.matches("[A-Z]"))
                    {
                        contact.setSortLetters(sortString.toUpperCase(Locale.US));
                    }
                    else
                    {
                        contact.setSortLetters("#");
                    }

                    contact.setPhone(contact_phone);
                    // Duplicates are found by normalized number, so the first row with a given
                    // number wins, e.g. "+86 138 0013 8000" and "13800138000" count as one.
                    if (!IsContain(mFContacts, contact.getPhone()))
                    {
                        if (IsUserNumber(GetNumber(contact_phone)))
                        {
                            if (IsAlreadyCheck(wNumStr, contact.getPhone()))
                            {
                                contact.setIsChecked(true);
                                numberStr += "," + GetNumber(contact.getPhone());
                            }
                            else
                            {
                                contact.setIsChecked(false);
                            }

                            // 名字
                            if (name != null)
                            {
                                // Rows with a null name are dropped even though they passed the
                                // number checks.
                                mFContacts.add(contact);
                            }
                        }
                    }

                }
                while (cursor.moveToNext());

                c = cursor;
                PinyinComparator pinyinComparator = new PinyinComparator();

                // Only the letter key is compared and Collections.sort is stable, so entries with
                // the same letter keep the provider's order.
                Collections.sort(mFContacts, pinyinComparator);
            }
            cursor.close();
        }
        catch (Exception e)
        {
            // Any exception is only printed; the lists keep whatever was added before it happened.
            e.printStackTrace();
        }
    }

    /**
     * Both sides are normalized with GetNumber before comparing.
     */
    private boolean IsContain(ArrayList<AddContact> list, String un)
    {
        boolean re = false;
        un = GetNumber(un);
        for (int i = 0; i < list.size(); i++)
        {
            if (un.equals(GetNumber(list.get(i).getPhone())))
            {
                re = true;
                break;
            }
        }
        return re;
    }

    private boolean IsAlreadyCheck(String[] Str, String un)
    {
        boolean re = false;
        un = GetNumber(un);
        for (int i = 0; i < Str.length; i++)
        {
            if (un.equals(Str[i]))
            {
                re = true;
                break;
            }
        }
        return re;
    }

    /**
     * Returns a comma-prefixed list of preset mobile numbers that are not in the list, e.g.
     * {"13800138000"} against an empty list gives ",13800138000". Entries found in the list are
     * blanked in the passed array.
     */
    private String GetNotInContactNumber(String[] Str, ArrayList<AddContact> list)
    {
        String re = "";
        for (int i = 0; i < Str.length; i++)
        {

            if (IsUserNumber(Str[i]))
            {
                // 验证是否在通讯录中
                for (int l = 0; l < list.size(); l++)
                {
                    if (Str[i].equals(GetNumber(list.get(l).getPhone())))
                    {
                        Str[i] = "";
                        break;
                    }
                }
                if (!Str[i].equals(""))
                {
                    re += "," + Str[i];
                }
            }
        }
        return re;
    }

    private boolean checkNumber(String mobile)
    {
        // Only the length is checked: any 11 characters pass.
        if (mobile.length() == 11)
        {
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        switch (v.getId())
        {
            case R.id.btn_confirm:
                if (!checkNumber(mEditTextMobile.getText().toString()))
                {
                    showCenterToast(R.string.error_input_correct_phone_no);
                }
                else
                {
                    showConfirmCancelDialog(String.format(getString(R.string.dialog_add_friend), mEditTextMobile.getText().toString()), new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            showProgressdialog();
                            requestAddcontact("", mEditTextMobile.getText().toString());
                        }
                    });
                }
                break;
            default:
                break;
        }
    }

    /**
     * Example: "13800138000" passes; "02012345678" fails because it does not start with "1".
     */
    public static boolean IsUserNumber(String num)
    {
        boolean re = false;
        if (num.length() >= 11)
        {
            if (num.startsWith("1"))
            {
                re = true;
            }
        }
        return re;
    }

    /**
     * Removes dashes and spaces, then strips a leading "+86" or "86"; null gives "". Example: "+86
     * 138-0013-8000" becomes "13800138000".
     */
    public static String GetNumber(String num2)
    {
        String num;
        if (num2 != null)
        {
            num = num2.replaceAll("-", "").replace(" ", "");
            if (num.startsWith("+86"))
            {
                num = num.substring(3);
            }
            else
            {
                if (num.startsWith("86"))
                {
                    num = num.substring(2);
                }
                else
                {
                    if (num.startsWith("86"))
                    {
                        num = num.substring(2);
                    }
                }
            }
        }
        else
        {
            num = "";
        }
        return num;
    }

    /** 请求添加联系人 */
    private void requestAddcontact(String contactName, String contactMobile)
    {
        // The number is normalized before sending; the typed-number path sends an empty name.
        String url = "http://api.example//trucking/contactsCtrl/addContact.rest?paramet=" + AddFriendRequest.toJson(getToken(), contactName, GetNumber(contactMobile));

        FinalHttp fh = new FinalHttp();
        fh.post(url, new AjaxCallBack<String>()
        {
            @Override
            public void onSuccess(String obj)
            {
                super.onSuccess(obj);
                try
                {
                    BaseResult<ContactsView> item = gson.fromJson(BASE64Util.decodeStr(obj), new TypeToken<BaseResult<ContactsView>>()
                    {
                    }.getType());
                    // The progress dialog is dismissed before the result code is checked, so it
                    // closes whatever the outcome.
                    dismissProgressDialog();

                    if (checkResultIsNull(item))
                    {
                        return;
                    }

                    switch (Integer.valueOf(item.getData().getRs()))
                    {
                        case ResquestCodeConstants.RESULT_CODE_0:
                            setResult(RESULT_OK);
                            finish();
                            break;
                        default:
                            // On a non-zero code the confirm dialog is closed, which covers the
                            // button path where it stayed open.
                            dismissConfirmCancelDialog();
                            handleRsCode(item.getData().getRs());
                            break;
                    }
                }
                catch (JsonSyntaxException e)
                {
                    e.printStackTrace();
                    handleErrorCode(e, 0, e.getMessage());
                }
            }
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg)
            {
                super.onFailure(t, errorNo, strMsg);
                handleErrorCode(t, errorNo, strMsg);
            }
        });
    }

    /**
     * 根据输入框中的值来过滤数据并更新ListView
     * 
     * @param filterStr
     */
    private void filterData(String filterStr)
    {
        try
        {
            mContacts.clear();

            if (TextUtils.isEmpty(filterStr))
            {
                mContacts.addAll(mFContacts);
            }
            else
            {
                for (AddContact mContact : mFContacts)
                {
                    // Spaces and dashes are removed but "+86" is not, so "138" matches "138 0013
                    // 8000" but not "+86 138 0013 8000".
                    String phone = mContact.getPhone().replace(" ", "").replace("-", "");
                    if (phone.startsWith(filterStr))
                    {
                        mContacts.add(mContact);
                    }
                }
            }

            mAdapter.updateListView(mContacts);
        }
        catch (Exception e)
        {
            Log.e("AddContactsActivity", "", e);
        }
    }

    private class GetContactTask extends AsyncTask<String, String, String>
    {

        @Override
        public String doInBackground(String... params)
        {
            // Runs off the main thread. The full list is copied into mContacts so that everything
            // is shown before any filter is applied.
            getContact(AddContactsActivity.this);
            mContacts.addAll(mFContacts);
            return "";
        }

        @Override
        protected void onPreExecute()
        {
            showProgressDialog(R.string.dialog_tips, R.string.dialog_read_contracts);
        }

        @Override
        public void onPostExecute(String Re)
        {
            // An empty result shows the not-found text and hides the letter bar; no adapter is
            // created in that case.
            if (mContacts.size() == 0)
            {
                mTvNotFound.setVisibility(View.VISIBLE);
                sideBar.setVisibility(View.GONE);
            }
            else
            {
                // Preset numbers that are not in the contacts are put ahead of those already
                // collected during loading.
                numberStr = GetNotInContactNumber(wNumStr, mContacts) + numberStr;
                mAdapter = new AddContactAdapter(AddContactsActivity.this, mContacts, R.layout.item_add_contact, selectMode);
                mLv.setAdapter(mAdapter);
                mLv.setTextFilterEnabled(true);
            }
            dismissProgressDialog();
        }

    }

    /**
     * Orders contacts by their single sort letter using an English Collator.
     */
    private class PinyinComparator implements Comparator<AddContact>
    {

        @Override
        public int compare(AddContact o1, AddContact o2)
        {
            Comparator<Object> cmp = Collator.getInstance(Locale.ENGLISH);
            return cmp.compare(o1.getSortLetters(), o2.getSortLetters());

        }
    }

}
