/*
 * Robolectric test of SimpleAdapter: two added rows, a bound row view that shows its title and
 * carries its number as a tag, and a tap on that view passed to the adapter's listener.
 */
package com.elnelor.uictrl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SimpleAdapterTest
{
    @Test
    public void rowsShowTitlesCarryTheirIndexAndReportTaps()
    {
        Context context = RuntimeEnvironment.getApplication();
        View[] tapped = new View[1];
        SimpleAdapter adapter = new SimpleAdapter(context, v -> tapped[0] = v);
        adapter.addItem("全国课本", "", 0);
        adapter.addItem("北京", "", 1);
        assertEquals(2, adapter.getItemCount());
        assertEquals("北京", adapter.getItemText(1));

        // The FrameLayout only serves as the parent for the new row view and is not attached to
        // anything.
        SimpleAdapter.Holder row = adapter.createViewHolder(new FrameLayout(context), 0);
        adapter.bindViewHolder(row, 1);
        assertEquals("北京", ((TextView)row.itemView).getText().toString());
        // The tag reads 1, the same as both the bound position and the index passed to addItem.
        assertEquals("1", row.itemView.getTag().toString());
        row.itemView.performClick();
        assertSame(row.itemView, tapped[0]);
    }
}
