/*
 * Shows the goods management list by placing a GoodsListFragment, built from the logged-in user's
 * account type, into the layout. Activity results are forwarded to that fragment, and back
 * navigation closes the screen with a slide-out animation. For user type "2", the toolbar barcode
 * search button is hidden.
 */
package com.callatra.activity.goods;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.FragmentTransaction;

import com.callatra.app.AppSession;
import com.callatra.entity.database.UserAccount;
import com.callatra.entity.database.dao.AccountDatabase;
import com.callatra.fragment.goods.GoodsListFragment;
import com.callatra.util.StringUtil;
import com.o2osys.baro_store.mcs.R;

import fenriRa.hermes.commonActivity.BaseActivity;

public class GoodsRegistActivity extends BaseActivity {
    private GoodsListFragment goodsListFragment;

    @Override public void finish() {
        super.finish();
        overridePendingTransition(R.anim.none, R.anim.hide_to_right);
    }

    /**
     * Forwards every result so the list fragment can react to screens it started, such as a goods
     * detail screen that reports RESULT_OK after a save.
     */
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(goodsListFragment != null) {
            goodsListFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override public void onBackPressed() {
        finish();
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods);

        setupToolbar(R.string.manage_goods_title);

        // The account is looked up in the local database by the session user ID. It must exist,
        // because its user type is read right away.
        UserAccount account = AccountDatabase.getInstance().findByUserId(AppSession.getInstance().getUserId());
        goodsListFragment = GoodsListFragment.newInstance(account.getUserType());

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.rv_goods, goodsListFragment);
        transaction.commit();

        Button barcodeSearchButton = findViewById(R.id.btn_toolbar_barcode_search);
        barcodeSearchButton.setOnClickListener(v -> {

        });

        // For user type "2" the barcode search button is removed from the layout instead of only
        // being hidden, so it takes no space.
        if(StringUtil.isEqual(account.getUserType(), "2")) {
            barcodeSearchButton.setVisibility(View.GONE);
        }
    }
}
