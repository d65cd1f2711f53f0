/*
 * Main screen hosting a side-menu layout, a search box and the section shown in the content area.
 * onCreate runs an update check with UmengUpdateAgent and builds the IndexFragment and
 * MenuFragment for SideMenuLayout. It then wires search to SearchActivity and shows the section
 * named by the "Fragment" intent extra through replace. replace maps a section number from the
 * static *_num fields to a fragment, created on first use and swapped into sideMenuLayout, or, for
 * the ju and tmall numbers, to a page opened with ShowTaobaoPage.showTaoBAOPage. The back key
 * follows a fixed order: return to the index fragment, then act on the menu, then leave only on a
 * second press within two seconds.
 */
package monsters.zmq.wzg.activity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.umeng.update.UmengUpdateAgent;

import java.util.Date;
import java.util.List;

import monsters.zmq.wzg.R;
import monsters.zmq.wzg.activity.method.BaseActivity;
import monsters.zmq.wzg.fragment.DapFragment;
import monsters.zmq.wzg.fragment.IndexFragment;
import monsters.zmq.wzg.fragment.MenuFragment;
import monsters.zmq.wzg.fragment.TrialFragment;
import monsters.zmq.wzg.fragment.UserFragment;
import monsters.zmq.wzg.method.Deploy;
import monsters.zmq.wzg.method.ShowTaobaoPage;
import monsters.zmq.wzg.method.UserUtil;
import monsters.zmq.wzg.view.SideMenuLayout;

public class IndexActivity extends BaseActivity {



    /**
     * Handed to SideMenuLayout in onCreate together with the first two fragments.
     */
    private FragmentManager fMan;



    private List<Fragment> frs;




    public SideMenuLayout sideMenuLayout;

    /**
     * Section fragments are created on first use in replace and reused after that; indexFr and
     * menuFr are created in onCreate instead.
     */
    public TrialFragment trialFr;    //试用中心

    public DapFragment dapFr;


    public IndexFragment indexFr;

    public MenuFragment menuFr;

    public UserFragment userFr;





    /**
     * Section numbers compared in replace and onKeyDown. They are not assigned in this class, so
     * when two hold the same value, the first matching branch of replace wins.
     */
    public static int userFragment_num;          //我的

    public static int indexFragment_num;    //导购

    public static int trialFragment_num;    //试用中心


    public static int juFragment_num;

    public static int tmallFragment_num;

    public static int dapFragment_num;

    Button chaxun;
    EditText chaxun_edittex;


    ImageView user_portrait;




    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        set(R.layout.activity_index,null);

        UmengUpdateAgent.update(this);


        fMan = getFragmentManager();


        indexFr = new IndexFragment();
        menuFr = new MenuFragment();


        // The menu starts highlighted on the user section, until replace below selects the
        // requested section.
        menuFr.setDefaultIndex(userFragment_num);

        //初始化侧滑菜单布局

        sideMenuLayout = (SideMenuLayout) findViewById(R.id.sideMenuLayout);
        // Gives the layout the content fragment and the menu fragment that sideMenuLayout.replace
        // later swaps against.
        sideMenuLayout.setContent(fMan, indexFr, menuFr);

        user_portrait=(ImageView)findViewById(R.id.user_portrait);

        chaxun_edittex=(EditText)findViewById(R.id.chaxun_edittext);
        chaxun=(Button)findViewById(R.id.chaxun);


        chaxun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // An empty query only shows a toast. Otherwise the text goes out as the
                // "chaxuntext" extra and the box is cleared before SearchActivity starts.
                if(!chaxun_edittex.getText().toString().equals("")){


                    Intent intent = new Intent();
                    intent.putExtra("chaxuntext",chaxun_edittex.getText().toString());
                    chaxun_edittex.setText("");

                    intent.setClass(getApplicationContext(), SearchActivity.class);
                    startActivity(intent);
                }
                else{
                    Toast.makeText(getApplication(),"请输入关键字，再搜索。",Toast.LENGTH_SHORT).show();
                }


            }
        });



        // Section requested by the starting intent. It is 0 when the extra is missing, so
        // whichever *_num holds 0 is shown.
        int fragment = getIntent().getIntExtra("Fragment", 0);


        replace(fragment);

        // Runs after the first section is already in place.
        testLogin(null, false);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Refreshes the user section after another activity returns, but only when a user is
        // logged in and that fragment has already been created.
        if (UserUtil.getUser() != null && userFr != null){
            userFr.refresh();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    public void replace(int fragment) {

        // ju and tmall open a page outside the content area, so the menu selection stays on the
        // current section.
        if (fragment != juFragment_num && fragment != tmallFragment_num) {
            menuFr.selected(fragment);
        }

        if (fragment == indexFragment_num) {
            if (indexFr == null) {
                indexFr = new IndexFragment();
            }
            sideMenuLayout.replace(indexFr);
        } else if (fragment == dapFragment_num) {
            if (dapFr == null) {
                dapFr = new DapFragment();
            }
            sideMenuLayout.replace(dapFr);
        }  else if (fragment == userFragment_num) {
            if (userFr == null) {
                userFr = new UserFragment();
            }
            sideMenuLayout.replace(userFr);
        }else if (fragment == juFragment_num) {
            // The page URL is read from Deploy under "juUrl"; the content area is left unchanged.
            ShowTaobaoPage.showTaoBAOPage(this, Deploy.get("juUrl"));

        } else if (fragment == tmallFragment_num) {
            ShowTaobaoPage.showTaoBAOPage(this, Deploy.get("tmallUrl"));
        } else if (fragment == trialFragment_num) {
            if (trialFr == null) {
                trialFr = new TrialFragment();
            }
            sideMenuLayout.replace(trialFr);


        }

    }

    /**
     * Time of the last back press that showed the exit toast; 0 means none yet.
     */
    private long breakTime = 0L;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The check is by class, so back from any section other than the index returns to the
            // index before any other back behaviour.
            if (sideMenuLayout.nowShow.getClass() != indexFr.getClass()) {
                replace(indexFragment_num);
            } else if (!sideMenuLayout.menuIsShow) {
                // At the index with the menu not shown, back calls snapToScreen(true) instead of
                // leaving.
                sideMenuLayout.snapToScreen(true);
            } else if (new Date().getTime() - breakTime < 2000) {
                flag = super.onKeyDown(keyCode, event);
            } else {
                breakTime = new Date().getTime();
                Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
            }
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        // true for every branch handled here; only the branches passed to super return its result.
        return flag;
    }


    public FragmentManager getfMan() {
        return fMan;
    }

    public void setfMan(FragmentManager fMan) {
        this.fMan = fMan;
    }

    public List<Fragment> getFrs() {
        return frs;
    }

    public void setFrs(List<Fragment> frs) {
        this.frs = frs;
    }

    public SideMenuLayout getSideMenuLayout() {
        return sideMenuLayout;
    }

    public void setSideMenuLayout(SideMenuLayout sideMenuLayout) {
        this.sideMenuLayout = sideMenuLayout;
    }


}
