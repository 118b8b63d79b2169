package com.elrebex.callshow.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elrebex.callshow.R;
import com.elrebex.callshow.util.WindowUtil;
import com.cmcm.cmgame.GameView;
import com.cmcm.cmgame.a_2;
import com.cmcm.cmgame.b_2;
import com.cmcm.cmgame.g_2;

/**
 * Hosts the game view and registers itself for both callback interfaces.
 */
public class CmGameListActivity extends BaseFragmentActivity implements b_2, g_2 {
    @BindView(R.id.gv_game_view)
    GameView mGameView = null;

    @OnClick(R.id.img_game_back)
    public void onBackClick() {
        finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WindowUtil.setTransparentStatusBar(getWindow());
        setContentView(R.layout.activity_cm_game_list);
        ButterKnife.bind(this);

        // Must come after ButterKnife.bind, which is what sets mGameView.
        mGameView.a(this);

        a_2.i();
        // 注册本页面为SDK回调
        a_2.a((b_2)this);
        // Each cast selects a registration overload; this class implements both interfaces, so an
        // uncast this could be ambiguous.
        a_2.a((g_2)this);
    }

    @Override
    public void a(String name, String value) {

    }

    @Override
    public void a(String name, int value) {

    }
}
