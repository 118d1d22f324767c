/*
 * Drives the layer returned by HIDLayer.create with key events and records each listener call. A
 * dynamic proxy stands behind PRHIDListener and logs the method name, plus the first argument if
 * there is one, so the test can compare the whole sequence with one string.
 */
package tt.vis.problemcreator.hid;

import static org.junit.Assert.assertEquals;

import java.awt.Label;
import java.awt.event.KeyEvent;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import cz.agents.alite.vis.layer.VisLayer;

public class HIDLayerTest {

    @Test
    public void keysCallTheirListenerMethods() {
        List<String> calls = new ArrayList<String>();
        PRHIDListener listener = (PRHIDListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] { PRHIDListener.class }, (proxy, method, args) -> {
                    // args is null for methods without parameters, so save or clear are logged by
                    // name alone.
                    calls.add(method.getName() + (args == null ? "" : " " + args[0]));
                    return null;
                });
        VisLayer layer = HIDLayer.create(listener);
        Label source = new Label();
        // Letter keys carry key code 0, so only their character decides the call; Enter and
        // Backspace are matched by code. The unmapped 'h' reaches keyTyped as 104.
        int[][] keys = { { 0, 'o' }, { 0, 'a' }, { 0, 'd' }, { 0, 'g' }, { KeyEvent.VK_ENTER, '\n' },
                { KeyEvent.VK_BACK_SPACE, '\b' }, { 0, 's' }, { 0, 'h' } };
        for (int[] key : keys)
            layer.keyPressed(new KeyEvent(source, KeyEvent.KEY_PRESSED, 0, 0, key[0], (char) key[1]));
        assertEquals("[createNewObject, createNewAgent, createNewDock, createNewGrid, save, clear, "
                + "constructAndSaveProblem, keyTyped 104]", calls.toString());
    }
}
