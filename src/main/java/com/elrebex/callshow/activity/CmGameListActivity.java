/*
 * Hosts the CmGame SDK's game list view with a back button that just finishes. onCreate applies
 * the transparent status bar, sets the layout and binds views, then inflates the game view,
 * initializes the SDK account and registers this activity for both SDK callbacks. Both callback
 * bodies are empty, so click and play-time events arrive here but change nothing.
 */
package com.elrebex.callshow.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elrebex.callshow.R;
import com.elrebex.callshow.util.AppUtil;
import com.cmcm.cmgame.CmGameSdk;
import com.cmcm.cmgame.GameView;
import com.cmcm.cmgame.IGameClickCallback;
import com.cmcm.cmgame.IGamePlayTimeCallback;

public class CmGameListActivity extends BaseFragmentActivity implements IGameClickCallback, IGamePlayTimeCallback {
    @BindView(R.id.gv_game_view)
    GameView mGameView = null;

    @OnClick(R.id.img_game_back)
    public void onBackClick() {
        finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppUtil.setStatusBarTransparent(getWindow());
        setContentView(R.layout.activity_cm_game_list);
        ButterKnife.bind(this);

        // Must follow ButterKnife.bind, which is what assigns mGameView.
        mGameView.inflate(this);

        CmGameSdk.initCmGameAccount();
        // 注册本页面为SDK回调
        CmGameSdk.setGameClickCallback(this);
        // This class implements both callback interfaces, and each has its own registration.
        CmGameSdk.setGamePlayTimeCallback(this);
    }

    @Override
    public void gameClickCallback(String gameName, String gameId) {

    }

    @Override
    public void gamePlayTimeCallback(String gameId, int playTimeInSeconds) {

    }
}
