/*
 * Checks the game MIDlet end to end by starting it once in MicroEmulator's headless mode and
 * driving it through key presses and direct field writes. The tests run in name order and all
 * share the one running MIDlet with its static Menu.men and Game instances, so each test starts
 * from the state the previous one left; test03 expects no saved score yet and test12 ends the
 * MIDlet last. The helpers poll conditions with a timeout, move the menu cursor one press at a
 * time, and build a paused game whose asteroids the tests then place by hand.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.StringItem;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Drives the MIDlet that MicroEmulator's Headless mode starts, by key codes as the emulator sends them. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameTest {
    /**
     * KEY_0 is 48, the character code of '0'; the negative values are passed straight to
     * keyPressed and keyReleased.
     */
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7, KEY_0 = 48;

    interface Condition { boolean holds(); }

    /**
     * Polls every 2 ms and fails through an assertion once 10 seconds pass; a condition that
     * already holds returns at once without sleeping.
     */
    static void waitFor(String what, Condition c) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!c.holds()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            Thread.sleep(2);
        }
    }

    /**
     * Looks up the display access on each call through Main.main, which is set only once
     * startMidlet has run.
     */
    static DisplayAccess keys() {
        return MIDletBridge.getMIDletAccess(Main.main).getDisplayAccess();
    }

    /** Holds key k until the condition holds, then lets it go. */
    static void key(int k, String what, Condition c) throws InterruptedException {
        // The key stays down for the whole wait so that code reading key state each frame sees it;
        // it is released only after the condition holds.
        keys().keyPressed(k);
        waitFor(what, c);
        keys().keyReleased(k);
    }

    /**
     * Compares by identity with the current displayable.
     */
    static boolean shown(Object d) {
        return Main.main.display.getCurrent() == d;
    }

    /** Waits for two frames of the game, so that the next one sees what the test has set. */
    static void frames() throws InterruptedException {
        for (int n = 0; n < 2; n++) {
            // Two counter changes are needed because the first change may come from a frame that
            // began before the caller's field writes.
            final long count = Fps.FPS_Count;
            waitFor("a frame", () -> Fps.FPS_Count != count);
        }
    }

    /** The menu, left by losing where the game is shown. */
    static Menu menu() throws InterruptedException {
        Game g = Menu.men.game;
        // From the game, setting pause and lose makes the left soft key leave for the menu, as
        // after a real loss.
        if (shown(g)) {
            g.pause = 1;
            g.lose = 1;
            key(SOFT_LEFT, "the menu", () -> shown(Menu.men));
        }
        // Requires vid 1, the state test01 asserts for the menu after the splash.
        waitFor("the menu", () -> shown(Menu.men) && Menu.men.vid == 1);
        return Menu.men;
    }

    static void menuTo(int y) throws InterruptedException {
        // Each press waits for kury to change before the next, so no press is counted twice; a y
        // that kury never takes ends in a timeout.
        while (menu().kury != y) {
            final int from = Menu.men.kury;
            key(from < y ? DOWN : UP, "the cursor", () -> Menu.men.kury != from);
        }
    }

    /** Holds key k over two paints of the menu, the only place it reads keys. */
    static void holdInMenu(int k) throws InterruptedException {
        keys().keyPressed(k);
        // Waits until the menu has recorded the key before counting paints, so both paints see it
        // held.
        waitFor("the key", () -> Menu.men.key2 == k);
        for (int n = 0; n < 2; n++) {
            Menu.men.n = 0;
            waitFor("a paint", () -> Menu.men.n == 5);
        }
        keys().keyReleased(k);
    }

    /** A new game, paused, with every asteroid held still off the screen. */
    static Game arranged() throws InterruptedException {
        final Game g = Menu.men.game;
        if (!shown(g)) {
            // Item 229 leads to the ship choice (vid 2), and a second FIRE starts the game.
            menuTo(229);
            key(FIRE, "the ship choice", () -> Menu.men.vid == 2);
            key(FIRE, "the game", () -> shown(g));
        }
        // Pausing and waiting two frames before gameInt keeps a running frame from racing the
        // reset; pause is set again afterwards, and frames runs again so that no frame overwrites
        // the asteroid values written next.
        g.pause = 1;
        frames();
        g.gameInt();
        g.pause = 1;
        frames();
        // All ten asteroids get dvig 0 and x -100, which keeps each one still and out of view
        // until a test places it.
        for (int i = 0; i < 10; i++) {
            g.dvig[i] = 0;
            g.asteroidx[i] = -100;
            g.asteroidy[i] = 0;
        }
        return g;
    }

    /** Saves the lost game's score and starts a new one, as the right soft key does after a loss. */
    static void restart(Game g) throws InterruptedException {
        // After a loss the right soft key clears lose; waiting for ukey 0 ensures the release was
        // seen before the next test presses anything.
        key(SOFT_RIGHT, "a new game", () -> g.lose == 0);
        waitFor("the key up", () -> g.ukey == 0);
    }

    /** The score that Records shows; its right soft key goes back to the menu. */
    static String records() throws InterruptedException {
        menuTo(265);
        // Item 265 opens records (vid 3); str still holds the shown score after the right soft key
        // returns to vid 1.
        key(FIRE, "records", () -> Menu.men.vid == 3);
        key(SOFT_RIGHT, "the menu", () -> Menu.men.vid == 1);
        return Menu.men.str;
    }

    @BeforeClass
    public static void startMidlet() {
        // The memory record store starts empty on each run, which is why test03 reads "0".
        Headless.main(new String[] {"--usesystemclassloader", "--rms", "memory",
                "--device", "org/microemu/device/large/device.xml", "Main"});
    }

    @Test
    public void test01StartShowsSplashThenMenu() throws Exception {
        waitFor("the splash", () -> shown(logo.lg));
        assertNotNull(logo.lg.img1);
        assertNotNull(logo.lg.img2);
        waitFor("the menu", () -> shown(Menu.men));
        assertEquals(1, Menu.men.vid);
        assertEquals(229, Menu.men.kury);
    }

    @Test
    public void test02HelpAndAboutShowTextAndGoBack() throws Exception {
        LoadText ld = menu().ld;
        menuTo(247);
        key(FIRE, "help", () -> shown(ld.he));
        assertTrue(((StringItem) ld.he.get(0)).getText().startsWith("Управление:\nДжойстик"));
        assertEquals("Назад", ld.cmd1.getLabel());
        // Invokes the back command directly on the help form rather than through a key.
        keys().commandAction(ld.cmd1, ld.he);
        menuTo(283);
        key(FIRE, "about", () -> shown(ld.ab));
        assertTrue(((StringItem) ld.ab.get(0)).getText().contains("MIDP 2.0"));
        keys().commandAction(ld.cmd2, ld.ab);
        // Leaving about returns to the menu with the cursor still on its item, 283.
        assertEquals(283, menu().kury);
    }

    @Test
    public void test03RecordsShowsZeroBeforeAnyGame() throws Exception {
        assertEquals("0", records());
    }

    @Test
    public void test04ShipChoiceIsClampedAndStartsTheGame() throws Exception {
        Menu m = menu();
        menuTo(229);
        key(FIRE, "the ship choice", () -> m.vid == 2);
        // Holding UP at the first ship leaves the selector at 95 and frame 0; after four DOWN
        // steps, holding DOWN leaves it at 215 and frame 4.
        holdInMenu(UP);
        assertEquals(95, m.kury2);
        assertEquals(0, m.kur2.getFrame());
        for (int n = 0; n < 4; n++) {
            final int from = m.kury2;
            key(DOWN, "the selector", () -> m.kury2 != from);
        }
        holdInMenu(DOWN);
        assertEquals(215, m.kury2);
        assertEquals(4, m.kur2.getFrame());
        assertEquals(4, m.spaceShips.getFrame());
        key(FIRE, "the game", () -> shown(m.game));
        // The frame chosen in the menu carries over to the game's ship sprite.
        assertEquals(4, m.game.ship.getFrame());
    }

    @Test
    public void test05ShipStaysOnScreenAndShoots() throws Exception {
        Game g = arranged();
        g.pause = 0;
        // Each row gives a key, the coordinate the ship must stop at, and 0 for shipx or 1 for
        // shipy; the extra frames check that holding on at the edge doesn't pass it.
        int[][] edges = {{RIGHT, 165, 0}, {LEFT, -8, 0}, {UP, 0, 1}, {DOWN, 217, 1}};
        for (int[] edge : edges) {
            Condition there = () -> (edge[2] == 0 ? g.shipx : g.shipy) == edge[1];
            keys().keyPressed(edge[0]);
            waitFor("the edge", there);
            frames();
            keys().keyReleased(edge[0]);
            assertTrue("kept at the edge " + edge[1], there.holds());
        }
        // Going left and then down leaves the sprite at x -8 and y 217.
        assertEquals(-8, g.ship.getX());
        assertEquals(217, g.ship.getY());

        // A shot drops procent to 0; pressing again while it is still flying and charging must not
        // fire another.
        key(FIRE, "a shot", () -> g.procent == 0 && g.pul.isVisible());
        waitFor("the shot on its way", () -> g.puly < 150);
        keys().keyPressed(FIRE);
        frames();
        assertTrue("no second shot while charging", g.puly < 150);
        keys().keyReleased(FIRE);
        waitFor("the charge", () -> g.procent == 100);

        // With y 0 from arranged, the asteroid 20 px right of the ship is in the shot's path; the
        // hit sends it back above the screen moving again.
        g.asteroidx[0] = g.shipx + 20;
        key(FIRE, "the asteroid blown up and back", () -> g.dvig[0] == 1);
        assertTrue(g.asteroid[0].isVisible());
        assertFalse(g.asteroidBum[0].isVisible());
        assertTrue(g.asteroidy[0] < 0);
        waitFor("the charge", () -> g.procent == 100 && g.zar == 1);
    }

    @Test
    public void test06FallingAsteroidsScoreAndSpeedUp() throws Exception {
        Game g = arranged();
        // Each of the ten asteroids starts at y 318 and moving, passes the bottom and returns to
        // the top, adding 20 each: 10 × 20 = 200.
        for (int i = 0; i < 10; i++) {
            g.asteroidy[i] = 318;
            g.dvig[i] = 1;
        }
        g.pause = 0;
        for (int i = 0; i < 10; i++) {
            final int n = i;
            waitFor("asteroid " + n + " back from the top", () -> g.asteroidx[n] >= 0);
        }
        assertEquals(200, g.score);
        assertEquals(0, g.speed);
        int[][] levels = {{600, 1}, {1300, 2}};
        for (int[] level : levels) {
            g.pause = 1;
            frames();
            // Only asteroid 0 keeps moving, so one pass adds exactly 20: 580 + 20 reaches 600 and
            // speed 1, and 1280 + 20 reaches 1300 and speed 2.
            for (int i = 1; i < 10; i++) {
                g.dvig[i] = 0;
            }
            g.score = level[0] - 20;
            g.asteroidy[0] = 318;
            g.pause = 0;
            waitFor("the score", () -> g.score == level[0]);
            assertEquals(level[1], g.speed);
        }
    }

    @Test
    public void test07HitTakesHeartAndGivesShield() throws Exception {
        Game g = arranged();
        // An asteroid on the ship is a hit: three hearts become two, HP[2] moves to x -250 and the
        // shield starts.
        g.asteroidx[0] = g.shipx;
        g.asteroidy[0] = g.shipy;
        g.pause = 0;
        waitFor("the shield", () -> g.timer_on == 1);
        long shielded = System.currentTimeMillis();
        assertEquals(-250, g.HP[2].getX());
        assertFalse(g.ship.isVisible());
        assertTrue(g.stealth.isVisible());
        keys().keyPressed(FIRE);
        frames();
        keys().keyReleased(FIRE);
        assertFalse("no shot under the shield", g.pul.isVisible());
        assertEquals("no hit under the shield", 2, g.heart);
        // The asteroid is moved away so that it can't hit again when the shield ends after about
        // five seconds.
        g.asteroidx[0] = -100;
        waitFor("the ship back", () -> g.ship.isVisible());
        assertTrue(System.currentTimeMillis() - shielded >= 4900);
        assertFalse(g.stealth.isVisible());
        assertEquals(0, g.timer_on);
        assertEquals(5, g.time);
        assertEquals(2, g.heart);
    }

    @Test
    public void test08ThirdHitEndsGameThenRestartOrMenu() throws Exception {
        Game g = arranged();
        // With one heart left, one hit ends the game; asteroid 1 sits 20 px right of the ship at y
        // 166, where the shot fired in that run reaches it.
        g.heart = 1;
        g.score = 40;
        g.asteroidx[0] = g.shipx - 20;
        g.asteroidy[0] = g.shipy;
        g.asteroidx[1] = g.shipx + 20;
        g.asteroidy[1] = 166;
        // FIRE is held before unpausing so that the shot and the hit come in the same running
        // frames.
        keys().keyPressed(FIRE);
        waitFor("the key", () -> g.key != 0);
        g.pause = 0;
        waitFor("the loss", () -> g.lose == 1);
        keys().keyReleased(FIRE);
        assertEquals(1, g.pause);
        assertEquals(0, g.heart);
        assertFalse("shot as the ship blew up", g.asteroid[1].isVisible());
        restart(g);
        assertTrue("back in the new game", g.asteroid[1].isVisible());
        assertEquals("40", Menu.men.rms.readRecord());
        assertEquals(3, g.heart);
        assertEquals(0, g.score);
        assertEquals(10, g.HP[0].getX());
        assertTrue(g.ship.isVisible());
        // Leaving through menu() saves 60 over the earlier 40.
        g.score = 60;
        Menu m = menu();
        assertEquals("60", m.rms.readRecord());
        assertEquals(1, m.vid);
        assertEquals(229, m.kury);
    }

    @Test
    public void test09RecordsKeepsTheBestScore() throws Exception {
        Game g = arranged();
        int[] scores = {100, 300, 200};
        // Scores 100, 300, 200 are lost in turn; records shows 300, so the later lower 200 doesn't
        // replace it. Pausing after each restart keeps the new game still.
        for (int score : scores) {
            g.score = score;
            g.lose = 1;
            restart(g);
            g.pause = 1;
        }
        assertEquals("300", records());
    }

    @Test
    public void test10ZeroKeyPausesAndResumes() throws Exception {
        Game g = arranged();
        g.pause = 0;
        // While paused, RIGHT must not move the ship; a second KEY_0 clears both pause and pause1.
        key(KEY_0, "the pause", () -> g.pause == 1 && g.pause1 == 1);
        int x = g.shipx;
        keys().keyPressed(RIGHT);
        frames();
        keys().keyReleased(RIGHT);
        assertEquals(x, g.shipx);
        key(KEY_0, "the game again", () -> g.pause == 0 && g.pause1 == 0);
        key(RIGHT, "the ship moving", () -> g.shipx > x);
    }

    @Test
    public void test11FrameRateIsCountedEachSecond() throws Exception {
        arranged();
        final long start = Fps.FPS_Start;
        // FPS_Start changes once per measured second; two changes at least 1000 ms apart and a
        // positive FPS show the counting.
        waitFor("a second", () -> Fps.FPS_Start != start);
        final long second = Fps.FPS_Start;
        waitFor("another second", () -> Fps.FPS_Start != second);
        assertTrue(Fps.FPS_Start - second >= 1000);
        assertTrue(Fps.FPS > 0);
    }

    @Test
    public void test12ExitEndsTheMidlet() throws Exception {
        // Item 301 is exit; this test runs last because of name ordering, since later tests would
        // have no MIDlet.
        menuTo(301);
        Main main = Main.main;
        keys().keyPressed(FIRE);
        waitFor("the end", () -> MIDletBridge.getMIDletContext(main) == null);
        assertNotSame(main, MIDletBridge.getCurrentMIDlet());
    }
}
