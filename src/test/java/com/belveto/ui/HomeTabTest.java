package com.belveto.ui;

import static org.junit.Assert.assertEquals;

import com.belveto.AppTestCase;
import com.belveto.maimailc.R;

import org.junit.Test;

public class HomeTabTest extends AppTestCase {
    @Test
    public void homeTabShowsRecommendedSubject() {
        HomeActivity home = launch(null);
        waitUntil(() -> text(home, R.id.tvPrdName).length() > 0);
        System.out.println(text(home, R.id.tvPrdName));
    }
}
