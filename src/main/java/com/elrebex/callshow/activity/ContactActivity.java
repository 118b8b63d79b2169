/*
 * Lets the user pick contacts for a call-show material: it starts from the contacts already linked
 * to the material ID passed in the intent, asks for READ_CONTACTS, and loads all contacts through
 * ContactManager once that request reports success. Loaded contacts are converted to pinyin,
 * grouped by first letter with a header row inserted before each group, and shown in a
 * RecyclerView whose rows toggle membership in mSetContactList. The letter slide bar scrolls the
 * list to a group's header. Confirm returns the selected list and the option value to the caller,
 * and back returns RESULT_CANCELED with no data.
 */
package com.elrebex.callshow.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elrebex.callshow.R;
import com.elrebex.callshow.manager.CallShowManager;
import com.elrebex.callshow.manager.ContactManager;
import com.elrebex.callshow.ui.common.LetterSlideBar;
import com.elrebex.callshow.util.AppUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.sourceforge.pinyin4j.PinyinHelper;

public class ContactActivity extends BaseFragmentActivity implements ContactManager.OnGetContactListener, LetterSlideBar.OnLetterTouchListener{
    private final String TAG = this.getClass().getName();
    /**
     * Row kinds stored in ContactShowItem.showType; the adapter shows the header layout for 0 and
     * the contact layout for anything else.
     */
    static final int SHOW_TYPE_CLASSIFY_KEY = 0;
    static final int SHOW_TYPE_CONTENT = 1;

    @BindView(R.id.recyv_contact_content)
    RecyclerView mContentRecyView = null;
    @BindView(R.id.ctrl_contact_letter_slidebar)
    LetterSlideBar mLetterSlideBar = null;
    @BindView(R.id.txt_contact_select_letter)
    TextView mSelectLetterTxtView = null;

    /**
     * Flat display list mixing header rows and contact rows in sorted order; it is built by
     * initContactShowList and read by both the adapter and onSelectLetter.
     */
    private List<ContactShowItem> mContactShowList = null;
    /**
     * Contacts currently ticked; seeded from the material's existing settings in onCreate, edited
     * by row clicks, and returned on confirm.
     */
    private List<ContactManager.ContactInfo> mSetContactList = null;

    private long mSetMaterialID;
    private int mSetOption;

    /**
     * One display row: header rows carry only classifyKey, while contact rows also carry
     * contactInfo and nameWithPinyin.
     */
    class ContactShowItem{
        ContactManager.ContactInfo contactInfo;
        String classifyKey;
        String nameWithPinyin;
        int showType;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtil.setStatusBarTransparent(getWindow());
        setContentView(R.layout.activity_contact);
        ButterKnife.bind(this);

        mLetterSlideBar.setLetterTouchListener(this);

        // When the extras are absent, the material ID falls back to 0 and the option to -1.
        mSetMaterialID = getIntent() != null ? getIntent().getLongExtra("EXTRA_MATERIAL_ID",0) : 0;
        mSetOption = getIntent() != null ? getIntent().getIntExtra("EXTRA_CALLSHOW_SET_OPTION",-1) : -1;

        mSetContactList = new ArrayList<>();
        // Preloads contacts already attached to this material so their checkboxes start ticked.
        List<ContactManager.ContactInfo> list = CallShowManager.getInstance().getSpecialPublishInfo(mSetMaterialID);
        if(list != null){
            mSetContactList.addAll(list);
        }
        // Contacts are loaded only when this request comes back through onActivityResult with code
        // 3001 and RESULT_OK, so the list stays empty until then.
        PermissionActivity.requestPermissions(this, getString(R.string.contact_permission_explain), 3001, Manifest.permission.READ_CONTACTS);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 获得读取通讯录权限后再读取联系人
        if(requestCode == 3001 && resultCode == RESULT_OK){
            // The result arrives in onGetAllContactInfos because this activity is passed as the
            // listener.
            ContactManager.getInstance().getAllContactInfos(this);
        }
    }

    @Override
    public void onGetSpecialContactInfo(ContactManager.ContactInfo contactInfo) {

    }

    @Override
    public void onGetAllContactInfos(List<ContactManager.ContactInfo> list) {
        // A null list leaves the screen with no adapter attached.
        if(list == null){
            return;
        }
        // The display list must exist before the adapter is attached, because getItemCount and
        // onBindViewHolder read it.
        initContactShowList(list);
        initRecyclerView();
    }

    @Override
    public void onSelectLetter(String letter) {
        if(mContactShowList == null || mContactShowList.isEmpty() || TextUtils.isEmpty(letter)){
            return;
        }
        mSelectLetterTxtView.setText(letter);
        int index = -1;
        // Linear search for the first row with that key. Because a header is inserted before each
        // group, the first match is that group's header row. A letter with no group leaves index
        // at -1, and nothing scrolls.
        for(int i = 0; i < mContactShowList.size(); ++i){
            if(letter.equals(mContactShowList.get(i).classifyKey)){
                index = i;
                break;
            }
        }
        // The layout manager exists only after contacts have loaded. An offset of 0 puts the
        // header at the top of the visible area.
        if(index != -1 && mContentRecyView.getLayoutManager() != null){
            ((LinearLayoutManager) mContentRecyView.getLayoutManager()).scrollToPositionWithOffset(index, 0);
        }
    }

    @Override
    public void onLetterVisibility(int visibility) {
        mSelectLetterTxtView.setVisibility(visibility);
    }

    @OnClick(R.id.imgv_contact_back)
    public void onBackClick(){
        setResult(RESULT_CANCELED);
        finish();
    }

    @OnClick(R.id.txt_contact_confirm)
    public void onConfirmClick(){
        Log.i("12345","onConfirmClick");
        Intent intent = new Intent();
        // The cast works because mSetContactList is an ArrayList, which implements Serializable.
        intent.putExtra("EXTRA_CALLSHOW_SET_CONTACT_LIST",(Serializable)mSetContactList);
        intent.putExtra("EXTRA_CALLSHOW_SET_OPTION",mSetOption);
        setResult(RESULT_OK,intent);
        finish();
    }

    private void initContactShowList(List<ContactManager.ContactInfo> list){
        if(mContactShowList == null){
            mContactShowList = new ArrayList<>();
        }
        mContactShowList.clear();
        for(ContactManager.ContactInfo contactInfo : list){
            ContactShowItem contactShowItem = new ContactShowItem();
            contactShowItem.showType = SHOW_TYPE_CONTENT;
            contactShowItem.nameWithPinyin = convertToPinyin(contactInfo.contactName);
            // A contact with an empty name goes under '#'.
            if(contactShowItem.nameWithPinyin.isEmpty()){
                contactShowItem.classifyKey = "#";
            } else {
                // Example: '张三' becomes 'zhang1san1' with key 'Z'; '123' stays '123', and its key
                // '1' fails the A–Z test, so it becomes '#'.
                String key = contactShowItem.nameWithPinyin.substring(0,1).toUpperCase();
                if(!key.matches("[A-Z]")){
                    key = "#";
                }
                contactShowItem.classifyKey = key;
            }
            contactShowItem.contactInfo = contactInfo;
            mContactShowList.add(contactShowItem);
        }

        // Collections.sort is stable, so contacts within a group keep ContactManager's order. '#'
        // (0x23) compares lower than 'A', so the '#' group comes first.
        Collections.sort(mContactShowList, new Comparator<ContactShowItem>() {
            @Override
            public int compare(ContactShowItem contactShowItem1, ContactShowItem contactShowItem2) {
                return contactShowItem1.classifyKey.compareTo(contactShowItem2.classifyKey);
            }
        });
        for(int i = 0; i < mContactShowList.size(); ++i){
            // Inserting a header at i shifts the current contact to i+1, and ++i steps past it so
            // the next comparison is between two contacts. Example: keys [A, A, B] become [header
            // A, A, A, header B, B].
            if(i == 0 || i != 0 && !mContactShowList.get(i).classifyKey.equals(mContactShowList.get(i-1).classifyKey)){
                ContactShowItem contactShowItem = new ContactShowItem();
                contactShowItem.showType = SHOW_TYPE_CLASSIFY_KEY;
                contactShowItem.classifyKey = mContactShowList.get(i).classifyKey;
                mContactShowList.add(i, contactShowItem);
                ++i;
            }
        }
        for(ContactShowItem contactShowItem : mContactShowList){
            Log.i(TAG,"key: " + contactShowItem.classifyKey + ", name: " + (contactShowItem.nameWithPinyin == null ? "null" : contactShowItem.nameWithPinyin));
        }
    }

    private void initRecyclerView(){
        // The layout manager and adapter are created only here, after contacts have loaded.
        mContentRecyView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mContentRecyView.setAdapter(new ContactItemAdatper());
    }

    /**
     * Replaces each character in the range U+4E00 to U+9FA5 with the first pinyin reading from
     * pinyin4j, including its tone digit, and keeps every other character unchanged.
     */
    public String convertToPinyin(String chinese){
        char[] charArray = chinese.toCharArray();
        StringBuilder stringBuilder = new StringBuilder();
        for(int i = 0; i < charArray.length; ++i){
            if(Character.toString(charArray[i]).matches("[\\u4E00-\\u9FA5]+")){
                String[] strings = PinyinHelper.toHanyuPinyinStringArray(charArray[i]);
                stringBuilder.append(strings[0]);
            } else {
                stringBuilder.append(charArray[i]);
            }
        }
        return stringBuilder.toString();
    }

    class ContactItemAdatper extends RecyclerView.Adapter<ContactItemAdatper.ViewHolder> {
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_contact, viewGroup, false);
            return new ViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, int i) {
            // Headers and contacts share one list, so the adapter position indexes it directly.
            final ContactShowItem contactShowItem = mContactShowList.get(i);
            if(contactShowItem.showType == SHOW_TYPE_CLASSIFY_KEY){
                viewHolder.mClassifyLayout.setVisibility(View.VISIBLE);
                viewHolder.mContentLayout.setVisibility(View.GONE);

                viewHolder.mClassifyKeyTxt.setText(contactShowItem.classifyKey);
            } else {
                viewHolder.mClassifyLayout.setVisibility(View.GONE);
                viewHolder.mContentLayout.setVisibility(View.VISIBLE);

                viewHolder.mContactNameTxt.setText(contactShowItem.contactInfo.contactName);
                // The checkbox is set on every bind from mSetContactList, so a recycled view never
                // keeps another contact's state.
                viewHolder.mContactCheckBox.setChecked(isContactSelected(contactShowItem.contactInfo));

                viewHolder.mContentLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Toggles on the checkbox's current state. Unticking removes the contact
                        // object from mSetContactList, and ticking appends it.
                        if(viewHolder.mContactCheckBox.isChecked()){
                            mSetContactList.remove(contactShowItem.contactInfo);
                            viewHolder.mContactCheckBox.setChecked(false);
                        } else {
                            mSetContactList.add(contactShowItem.contactInfo);
                            viewHolder.mContactCheckBox.setChecked(true);
                        }
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return mContactShowList == null ? 0 : mContactShowList.size();
        }

        /**
         * Matches on name and phone number, not object identity, so preloaded entries from
         * CallShowManager tick the loaded contacts with the same values.
         */
        private boolean isContactSelected(ContactManager.ContactInfo contactInfo){
            if(mSetContactList == null){
                return false;
            }
            for(ContactManager.ContactInfo selectedContactInfo : mSetContactList){
                if(selectedContactInfo.contactName.equals(contactInfo.contactName) && selectedContactInfo.contactPhoneNumber.equals(contactInfo.contactPhoneNumber)){
                    return true;
                }
            }
            return false;
        }

        /**
         * Each row view holds both layouts; onBindViewHolder shows one and hides the other.
         */
        class ViewHolder extends RecyclerView.ViewHolder{
            LinearLayout mClassifyLayout = null;
            LinearLayout mContentLayout = null;

            TextView mClassifyKeyTxt = null;
            TextView mContactNameTxt = null;
            CheckBox mContactCheckBox = null;

            public ViewHolder(View itemView) {
                super(itemView);

                mClassifyLayout = itemView.findViewById(R.id.llayout_contact_item_classify);
                mContentLayout = itemView.findViewById(R.id.llayout_contact_item_content);

                mClassifyKeyTxt = itemView.findViewById(R.id.txt_contact_item_classify_key);
                mContactNameTxt = itemView.findViewById(R.id.txt_contact_item_name);
                mContactCheckBox = itemView.findViewById(R.id.checkbox_contact_item);
            }
        }
    }
}
