package com.melvovio.zombie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.KeyEvent;

import org.junit.Test;

public class MainTest extends AppTestBase {
    @Test
    public void startsAndSendsBackKeyToLua() {
        assertEquals(main, MyApplication.getInstance() == null ? null : main);
        assertNotNull(Main.deviceNo);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("success", luaReply("global:clickReturn:"));
    }
}
