/*
 * Checks the launcher's projects tab: its sectioned list, the paged list behind a section's more
 * link, and the detail screen with its calculator, text pages and picture viewer. InvestTest also
 * uses the static helpers projectList, find, clickRow and openDetail. openDetail chains them: it
 * launches the tab, waits for rows, finds the row by subject name, clicks it and waits for the
 * detail title. Rows are located by building each adapter view afresh, so rows that are off screen
 * are found as well.
 */
package com.belveto.ui.Lc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belveto.AppTestCase;
import com.belveto.maimailc.R;
import com.belveto.tool.imageview.ImageEnlargeActivity;
import com.belveto.ui.HomeActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class ProjectsTest extends AppTestCase {

    /** The projects tab's list, once it has rows. */
    static ListView projectList(HomeActivity home) {
        // The sticky-header view wraps a ListView, and getXListView returns that inner list, whose
        // adapter holds the section headers and the subject rows.
        ListView list = ((StickyListHeadersListView) home.findViewById(R.id.project_list)).getXListView();
        // Rows load asynchronously. Waiting for more than four keeps callers from searching a list
        // that is still filling.
        waitUntil(() -> list.getAdapter().getCount() > 4);
        return list;
    }

    /** The list position whose view shows the text in the given view id, or -1. */
    static int find(ListView list, int id, String value) {
        ListAdapter a = list.getAdapter();
        for (int i = 0; i < a.getCount(); i++) {
            // Building each position's view with no convertView reaches every position, not only
            // those on screen. The first match wins, and the found view is cast to TextView, so id
            // must name one.
            View v = a.getView(i, null, list).findViewById(id);
            if (v != null && value.equals(((TextView) v).getText().toString())) {
                return i;
            }
        }
        return -1;
    }

    static void clickRow(ListView list, int position) {
        // find returns -1 for a missing text, so a name that is not listed fails at this
        // assertion.
        assertTrue(position >= 0);
        // The position also serves as the row id, and the view is built afresh, as in find.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** Opens the subject's details from the launcher's projects tab. */
    public static ProjectDetailsActivity openDetail(String name) {
        // "1" selects the projects tab through the launcher's index extra.
        HomeActivity home = launch("1");
        ListView list = projectList(home);
        clickRow(list, find(list, R.id.project_item_name, name));
        ProjectDetailsActivity detail = next(home, ProjectDetailsActivity.class);
        waitUntil(() -> name.equals(text(detail, R.id.tv_project_title)));
        return detail;
    }

    @Test
    public void listIsGroupedAndRowOpensDetail() {
        HomeActivity home = launch("1");
        ListView list = projectList(home);
        List<String> headers = new ArrayList<>();
        // Only rows that carry a section-header name are collected, in list order.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View name = list.getAdapter().getView(i, null, list).findViewById(R.id.project_list_header_item_name);
            if (name != null) {
                headers.add(((TextView) name).getText().toString());
            }
        }
        assertEquals("[新手专区, 活动专区, 热销中, 已售罄, 已还款]", headers.toString());
        View soldOut = list.getAdapter().getView(find(list, R.id.project_item_name, "稳健优选第12期"), null, list);
        assertEquals(View.VISIBLE, soldOut.findViewById(R.id.project_item_full).getVisibility());
        // the newcomer row, still filling its bar, is reused for the 24% subject
        View row = list.getChildAt(find(list, R.id.project_item_name, "新手专享第1期") - list.getFirstVisiblePosition());
        // Passing that view as convertView rebinds the same view to the 24% subject.
        list.getAdapter().getView(find(list, R.id.project_item_name, "国庆加息第1期"), row, list);
        // Idling one second lets the bar's pending updates finish, so the assertion sees 24 and
        // not progress left over from the newcomer subject.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(24, ((ProgressBar) row.findViewById(R.id.project_item_increase_process)).getProgress());

        clickRow(list, find(list, R.id.project_item_name, "国庆加息第1期"));
        ProjectDetailsActivity detail = next(home, ProjectDetailsActivity.class);
        waitUntil(() -> "国庆加息第1期".equals(text(detail, R.id.tv_project_title)));
        assertEquals("投资期限 60天", text(detail, R.id.project_reduce_day));
        assertEquals("立即购买", text(detail, R.id.tv_detail_buy));
        assertEquals("限时加息0.5%", text(detail, R.id.project_content));
    }

    @Test
    public void moreSoldOutIsPagedAndOpensDetail() {
        HomeActivity home = launch("1");
        ListView list = projectList(home);
        View header = list.getAdapter().getView(find(list, R.id.project_list_header_item_name, "已售罄"), null, list);
        // The more link is hidden on the 热销中 header but is clicked on the 已售罄 one.
        assertEquals(View.GONE, list.getAdapter().getView(find(list, R.id.project_list_header_item_name, "热销中"), null, list)
                .findViewById(R.id.project_list_header_item_more).getVisibility());
        header.findViewById(R.id.project_list_header_item_more).performClick();
        ProjectMoreListActivity more = next(home, ProjectMoreListActivity.class);
        assertEquals("已售罄", text(more, R.id.tvTitle));
        ListView rows = (ListView) more.findViewById(R.id.customListView);
        // Ten sold-out rows plus two other adapter rows make up the first page.
        waitUntil(() -> rows.getAdapter().getCount() - 2 == 10);
        // the first ask for page 2 fails; scrolling to the end again asks page 2 once more
        backend.failNext("/joy/subject/list.json?sellOut");
        waitUntil(() -> {
            rows.scrollListBy(rows.getLastVisiblePosition() == rows.getCount() - 1 ? -400 : 400);
            return rows.getAdapter().getCount() - 2 > 10;
        });

        clickRow(rows, 11);
        ProjectDetailsActivity detail = next(more, ProjectDetailsActivity.class);
        // A sold-out subject's detail page shows 已募罄 on a buy button that is disabled.
        waitUntil(() -> "已募罄".equals(text(detail, R.id.tv_detail_buy)));
        assertFalse(detail.findViewById(R.id.tv_detail_buy).isEnabled());
    }

    @Test
    public void detailOpensCalculatorTextsAndPictures() {
        ProjectDetailsActivity detail = openDetail("月月盈第12期");
        click(detail, R.id.iv_detail_calc1);
        Dialog calc = ShadowDialog.getLatestDialog();
        // The calculator recomputes as the amount text changes, so the value set next is read back
        // as interest with no click.
        assertTrue(calc instanceof CalculatorDialog);
        ((TextView) calc.findViewById(R.id.et_limit_money)).setText("10000");
        // 10000 * 8.6% / 365 * 180 = 424.11
        assertEquals("424.11", ((TextView) calc.findViewById(R.id.tv_add_rate)).getText().toString());

        click(detail, R.id.relayout_introduce);
        BankMoneyActivity intro = next(detail, BankMoneyActivity.class);
        assertEquals("项目介绍", text(intro, R.id.tvTitle));
        assertEquals("月月盈第12期：借款用于企业短期资金周转，资金专款专用。", text(intro, R.id.tvContent));
        // The repayment-source link opens the same BankMoneyActivity; only its title tells the two
        // pages apart.
        click(detail, R.id.layout_back_money);
        assertEquals("还款来源", text(next(detail, BankMoneyActivity.class), R.id.tvTitle));

        click(detail, R.id.relayout_img);
        PactListActivity pacts = next(detail, PactListActivity.class);
        ListView pactRows = (ListView) pacts.findViewById(R.id.customListView);
        // Two pictures are listed, besides two other rows in the adapter.
        waitUntil(() -> pactRows.getAdapter().getCount() - 2 == 2);
        // Position 2 opens the second picture, since both page counters then read 2.
        clickRow(pactRows, 2);
        ImageEnlargeActivity image = next(pacts, ImageEnlargeActivity.class);
        assertEquals("2", text(image, R.id.nowPage));
        assertEquals("2", text(image, R.id.allPage));
        ImageView picture = (ImageView) image.findViewById(R.id.gallery_view_pager_sample_item_image);
        // The picture loads asynchronously, and once it is drawn the progress view is gone.
        waitUntil(() -> picture.getDrawable() != null);
        assertEquals(View.GONE, image.findViewById(R.id.gallery_view_pager_sample_item_progress).getVisibility());
        // Tapping the picture closes the viewer.
        picture.performClick();
        assertTrue(image.isFinishing());
    }
}
