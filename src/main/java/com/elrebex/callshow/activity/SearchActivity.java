/*
 * Hosts the search screen: a text box above one container that switches between a suggestion
 * fragment and a result fragment. Focusing the box shows suggestions and raises the keyboard.
 * Submitting a non-empty word, from the keyboard's search action or through doSearch, adds it to
 * the suggestion fragment's history, hides the keyboard and shows results. Each fragment is
 * created once and afterwards only shown or hidden, so both stay alive together.
 * MaterialDataManager's search data is cleared when the activity is destroyed.
 */
package com.elrebex.callshow.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elrebex.callshow.R;
import com.elrebex.callshow.fragment.SearchResultFragment;
import com.elrebex.callshow.fragment.SearchSuggestFragment;
import com.elrebex.callshow.manager.MaterialDataManager;
import com.elrebex.callshow.util.AppUtil;

public class SearchActivity extends BaseFragmentActivity {
    private final String TAG = this.getClass().getName();
    @BindView(R.id.et_search_edit)
    EditText mSearchEdit = null;
    @BindView(R.id.imgv_search_clear)
    ImageView mClearImgView = null;
    @BindView(R.id.txt_search_cancel)
    TextView mCancelTxt = null;

    private SearchSuggestFragment mSuggestFragment = null;
    private SearchResultFragment mResultFragment = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resize mode shrinks the window above the keyboard instead of panning it, so the box and
        // the container stay visible.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        AppUtil.setStatusBarTransparent(getWindow());
        setContentView(R.layout.activity_search);
        // Binding must come before initEditText and showSuggestFragment, which both use
        // mSearchEdit.
        ButterKnife.bind(this);
        this.initEditText();
        this.showSuggestFragment();
    }

    @Override
    protected void onDestroy() {
        Log.i(TAG, "onDestory");
        super.onDestroy();
        MaterialDataManager.getInstance().clearSearchDatas();
    }

    @OnClick(R.id.imgv_search_clear)
    public void onClearClick() {
        // Emptying the text also fires afterTextChanged, which hides this clear icon.
        this.mSearchEdit.setText("");
    }

    @OnClick(R.id.txt_search_cancel)
    public void onCancelClick() {
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Uses flags 0 here, unlike the HIDE_NOT_ALWAYS used in showSoftInputKeyboard.
            imm.hideSoftInputFromWindow(this.mSearchEdit.getWindowToken(), 0);
        }
        this.finish();
    }

    public void doSearch(String word) {
        // Null or empty input returns before touching the box, the history or the fragments.
        if (TextUtils.isEmpty(word)) {
            return;
        }

        // Writing the word back keeps the box matching the searched word and refreshes the clear
        // icon through the text watcher.
        this.mSearchEdit.setText(word);

        if (this.mSuggestFragment != null) {
            this.mSuggestFragment.addOrUpdateHistoryWord(word);
        }

        this.showResultFragment(word);
    }

    private void showSuggestFragment() {
        this.mSearchEdit.requestFocus();
        this.showSoftInputKeyboard(true);
        FragmentManager fragmentManager = this.getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The first call adds the fragment to the container. Later calls only show it again, so
        // its state is kept.
        if (this.mSuggestFragment == null) {
            this.mSuggestFragment = new SearchSuggestFragment();
            transaction.add(R.id.flayout_search_container, this.mSuggestFragment);
        } else {
            transaction.show(this.mSuggestFragment);
        }

        if (this.mResultFragment != null) {
            transaction.hide(this.mResultFragment);
        }

        transaction.commit();
    }

    private void showResultFragment(String word) {
        // Hidden first, while the box still has the focus that the hide needs.
        this.showSoftInputKeyboard(false);
        this.mSearchEdit.clearFocus();
        FragmentManager fragmentManager = this.getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // A new fragment gets the keyword through its arguments under EXTRA_SEARCH_KEYWORD. An
        // existing one is shown and given the word through setSearchKeyword instead.
        if (this.mResultFragment == null) {
            this.mResultFragment = new SearchResultFragment();
            Bundle bundle = new Bundle();
            bundle.putString("EXTRA_SEARCH_KEYWORD", word);
            this.mResultFragment.setArguments(bundle);
            transaction.add(R.id.flayout_search_container, this.mResultFragment);
        } else {
            transaction.show(this.mResultFragment);
            this.mResultFragment.setSearchKeyword(word);
        }

        if (this.mSuggestFragment != null) {
            transaction.hide(this.mSuggestFragment);
        }

        transaction.commit();
    }

    private void initEditText() {
        this.mSearchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Returning true consumes the search action; other actions get the default
                    // handling.
                    doSearch(v.getText().toString());
                    return true;
                }

                return false;
            }
        });
        this.mSearchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Losing focus does nothing here; only showResultFragment switches to the results.
                if (hasFocus) {
                    showSuggestFragment();
                }
            }
        });
        this.mSearchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon is visible only while the box holds text: "ab" shows it and ""
                // hides it.
                mClearImgView.setVisibility(s.length() == 0?View.GONE:View.VISIBLE);
            }
        });
    }

    private void showSoftInputKeyboard(boolean show) {
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }

        if (show) {
            // With no focused view there is no target for showSoftInput, so the keyboard is
            // toggled with SHOW_FORCED instead.
            if (this.getCurrentFocus() == null) {
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            } else {
                imm.showSoftInput(this.getCurrentFocus(), 0);
            }
        } else {
            // Without a focused view there is no window token to pass, so hiding is skipped.
            if (this.getCurrentFocus() != null) {
                imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }
}
