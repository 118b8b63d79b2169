/*
 * Reads phone contacts from the platform ContactsContract provider on AsyncTask background threads
 * and hands results back on the main thread through OnGetContactListener. Each request builds a
 * new task whose onPreExecute fetches the application ContentResolver. Its doInBackground then
 * walks every contact row and, for each contact flagged as having a number, runs a second query on
 * the Phone table keyed by that contact's lookup key. One task collects every name/number pair;
 * the other stops at the first contact whose stored number equals the given one. Numbers are
 * compared and returned with spaces removed.
 */
package com.elrebex.callshow.manager;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.elrebex.callshow.BaseApplication;
import com.elrebex.callshow.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

/**
 * Lazily created singleton that holds no state of its own; the instance only serves as the entry
 * point that starts the tasks.
 */
public class ContactManager{
    private static ContactManager mInstance = null;

    /**
     * Synchronized so two threads cannot both see null and each create an instance.
     */
    public static synchronized ContactManager getInstance(){
        if(mInstance == null)
        {
            mInstance = new ContactManager();
        }
        return mInstance;
    }

    /**
     * Name/number pair that can be written with Java serialization. Equality uses both fields, so
     * one name stored with two numbers gives two distinct entries.
     */
    public static class ContactInfo implements Serializable
    {
        public String contactName = "";
        public String contactPhoneNumber = "";

        /**
         * Leaves both fields empty; ReadSpecialContactAsyncTask relies on an empty name to mean
         * that no contact has matched yet.
         */
        public ContactInfo()
        {
            this("","");
        }

        public ContactInfo(String contactName, String contactPhoneNumber) {
            this.contactName = contactName;
            this.contactPhoneNumber = contactPhoneNumber;
        }

        @Override
        public boolean equals(Object obj) {
            if(this == obj)
            {
                return true;
            }
            if(obj==null || this.getClass() != obj.getClass())
            {
                return false;
            }
            ContactInfo item = (ContactInfo)obj;
            // Assumes contactName and contactPhoneNumber are non-null, since both are dereferenced
            // directly.
            return (this.contactName.equals(item.contactName) && this.contactPhoneNumber.equals(item.contactPhoneNumber));
        }

        @Override
        public int hashCode() {

            // Objects.hash needs API 19. Below that, Arrays.hashCode over the same two-element
            // array gives the identical value, because Objects.hash is defined as exactly that, so
            // equal objects hash alike on every version.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                return Objects.hash(this.contactName, this.contactPhoneNumber);
            }
            else
            {
                return Arrays.hashCode(new String[]{this.contactName, this.contactPhoneNumber});
            }
        }
    }


    /**
     * Both callbacks share one interface, so a caller that requests only one kind of result still
     * implements the other. Each is invoked on the main thread from onPostExecute.
     */
    public interface OnGetContactListener{
        void onGetAllContactInfos(List<ContactInfo> infoList);
        void onGetSpecialContactInfo(ContactInfo info);
    }

    /**
     * Returns at once and delivers the list later through onGetAllContactInfos. AsyncTask.execute
     * has to be called from the main thread.
     */
    public void getAllContactInfos(OnGetContactListener listener)
    {
        new ReadAllContactTask(listener).execute();
    }

    public void getSpecialContactInfo(String phoneNumber, OnGetContactListener listener)
    {
        // For a null or empty number no task is started, so the listener is never called.
        if(TextUtils.isEmpty(phoneNumber))
        {
            return;
        }
        new ReadSpecialContactAsyncTask(listener).execute(phoneNumber);
    }

    class ReadAllContactTask extends AsyncTask<Void, Integer, List<ContactInfo>> {

        private ContentResolver resolver = null;
        private OnGetContactListener listener = null;

        public ReadAllContactTask(OnGetContactListener listener) {
            this.listener = listener;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // onPreExecute runs on the calling thread before doInBackground, so the resolver is
            // already set when the background query uses it.
            resolver = BaseApplication.getDefaultApplication().getContentResolver();
        }

        @Override
        protected List<ContactInfo> doInBackground(Void... voids) {
            List<ContactInfo> infoList = new ArrayList<>();
            //联系人的Uri
            Uri uri1 = ContactsContract.Contacts.CONTENT_URI;
            //指定获取name, has_phone_number, lookup三列数据
            String[] projection1 = new String[]{
                    ContactsContract.Contacts.DISPLAY_NAME,
                    ContactsContract.Contacts.HAS_PHONE_NUMBER,
                    ContactsContract.Contacts.LOOKUP_KEY
            };
            //查询所有联系人, 然后根据lookup获取联系人的电话
            Cursor contactCursor = resolver.query(uri1, projection1, null, null, null);
            if (contactCursor != null && contactCursor.getCount() > 0) {
                while (contactCursor.moveToNext()) {
                    String name = contactCursor.getString(0);

                    // Column indexes follow projection1: 0 is the display name, 1 is the
                    // has-phone-number flag and 2 is the lookup key. Contacts without a number are
                    // skipped without a second query.
                    if (contactCursor.getInt(1) > 0) {
                        //指定电话的uri
                        Uri uri2 = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
                        String[] projection2 = new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER};
                        String selection = ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY + "=?";
                        // The lookup key is passed as a bound argument, and each contact that has
                        // numbers costs one extra query, so N such contacts mean N + 1 queries in
                        // total.
                        String[] selectionArgs = new String[]{contactCursor.getString(2)};
                        Cursor phoneCursor = resolver.query(uri2, projection2,  selection, selectionArgs, null);
                        if(phoneCursor != null) {
                            // 因为每个联系人可能有多个电话号码存储在Phone表中
                            while (phoneCursor.moveToNext())
                            {
                                String strPhoneNumber = phoneCursor.getString(0);
                                if(!TextUtils.isEmpty(strPhoneNumber)) {
                                    // Only spaces are removed. For example, "+1 555 0100" becomes
                                    // "+15550100", while dashes or parentheses stay in the number.
                                    strPhoneNumber = strPhoneNumber.replaceAll(" ", "");
                                    // Rows with an empty name are dropped, and a contact with
                                    // three numbers yields three separate entries.
                                    if(!TextUtils.isEmpty(strPhoneNumber) && !TextUtils.isEmpty(name)) {
                                        infoList.add(new ContactInfo(name, strPhoneNumber));
                                    }
                                }
                            }
                            phoneCursor.close();
                        }
                    }
                }
            }
            // Closed outside the count check, so a non-null but empty cursor is also released.
            if (contactCursor != null) {
                contactCursor.close();
            }
            return infoList;
        }

        @Override
        protected void onPostExecute(List<ContactInfo> contactInfoList) {
            super.onPostExecute(contactInfoList);

            // With a null listener the collected list is simply discarded.
            if(listener != null)
            {
                listener.onGetAllContactInfos(contactInfoList);
            }
        }
    }

    class ReadSpecialContactAsyncTask extends AsyncTask<String, Integer, ContactInfo> {

        private ContentResolver resolver = null;
        private OnGetContactListener listener = null;

        public ReadSpecialContactAsyncTask(OnGetContactListener listener) {
            this.listener = listener;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            resolver = BaseApplication.getDefaultApplication().getContentResolver();
        }

        @Override
        protected ContactInfo doInBackground(String... strings) {
            // The raw input number is copied into the result up front, so the caller gets the
            // number back even when no contact matches.
            ContactInfo contactInfo = new ContactInfo();
            String strPhoneNumber = strings[0];
            if (TextUtils.isEmpty(strPhoneNumber)) {
                return contactInfo;
            }
            contactInfo.contactPhoneNumber = strPhoneNumber;
            //联系人的Uri
            Uri uri1 = ContactsContract.Contacts.CONTENT_URI;
            //指定获取name, has_phone_number, lookup三列数据
            String[] projection1 = new String[]{
                    ContactsContract.Contacts.DISPLAY_NAME,
                    ContactsContract.Contacts.HAS_PHONE_NUMBER,
                    ContactsContract.Contacts.LOOKUP_KEY
            };
            //查询所有联系人, 然后根据lookup获取联系人的电话
            Cursor contactCursor = resolver.query(uri1, projection1, null, null, null);
            if (contactCursor != null && contactCursor.getCount() > 0) {
                while (contactCursor.moveToNext()) {
                    if (contactCursor.getInt(1) > 0) {
                        //指定电话的uri
                        Uri uri2 = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
                        String[] projection2 = new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER};
                        String selection = ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY + "=?";
                        String[] selectionArgs = new String[]{contactCursor.getString(2)};
                        Cursor phoneCursor = resolver.query(uri2, projection2,selection, selectionArgs,null);
                        if (phoneCursor != null) {
                            while (phoneCursor.moveToNext()) {
                                String strNumber = phoneCursor.getString(0);
                                if (!TextUtils.isEmpty(strNumber)) {
                                    strNumber = strNumber.replaceAll(" ", "");
                                    // The input is stripped the same way as the stored number, and
                                    // the comparison is exact string equality. So "+1 555 0100"
                                    // matches a stored "+15550100", but a stored "5550100" does
                                    // not match.
                                    String strPhone = strPhoneNumber.replaceAll(" ", "");
                                    if (strNumber.equals(strPhone)) {
                                        String strName = contactCursor.getString(0);
                                        // If the matching row has an empty display name, the inner
                                        // loop still stops, but the name stays empty and the outer
                                        // loop goes on to later contacts.
                                        if (!TextUtils.isEmpty(strName)) {
                                            contactInfo.contactPhoneNumber = strPhone;
                                            contactInfo.contactName = strName;
                                        }
                                        break;
                                    }
                                }
                            }
                            phoneCursor.close();
                        }
                    }

                    // 读取以后要判断一下名字是否获取到了
                    if(!TextUtils.isEmpty(contactInfo.contactName)) {
                        // The first contact in provider order that yields a name wins; nothing
                        // after it is scanned.
                        break;
                    }
                }
            }
            if (contactCursor != null) {
                contactCursor.close();
            }

            // 如果以上没有找到联系人名字
            if(TextUtils.isEmpty(contactInfo.contactName))
            {
                // Used only when no contact name was found, and it can still leave the name empty.
                contactInfo.contactName = getSpecialContactName(strPhoneNumber);
            }
            return contactInfo;
        }

        @Override
        protected void onPostExecute(ContactInfo contactInfo) {
            super.onPostExecute(contactInfo);

            if(listener != null)
            {
                listener.onGetSpecialContactInfo(contactInfo);
            }
        }

        /**
         * Maps two fixed service numbers to localized string resources. It compares the raw input
         * as passed in, before spaces are removed, and returns an empty string for any other
         * number.
         */
        private String getSpecialContactName(String strPhoneNumber)
        {
            if(strPhoneNumber.equals("10086"))
            {
                return BaseApplication.getDefaultApplication().getString(R.string.china_mobile);
            }
            if(strPhoneNumber.equals("10010"))
            {
                return BaseApplication.getDefaultApplication().getString(R.string.china_unicom);
            }

            return "";
        }
    }
}
