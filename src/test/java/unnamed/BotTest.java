/*
 * Runs the bot's modes end to end in the headless game against the local server and checks the
 * requests it prints. Each test loads settings and a world through Phone, runs a mode until it
 * stops itself, then searches the printed "server < ..." lines; some also read game state directly
 * or by reflection. All tests share one started game, so each sets its own settings and world
 * first.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** Jobs 1-12: the bot's modes against the server stand-in's world, and the rules they rest on. */
public class BotTest {

    /**
     * The game starts once per JVM, since Phone.start returns early when it is already running.
     */
    @BeforeClass
    public static void phone() throws Exception {
        Phone.start();
    }

    /**
     * The request must fill a whole printed line, so "attack [1] [] 1" does not match "attack [1]
     * [] 12".
     */
    private static void assertSent(String requests, String request) {
        assertTrue("expected <" + request + "> in:\n" + requests, requests.indexOf("server < " + request + "\n") >= 0);
    }

    private static void assertNotSent(String requests, String request) {
        // Only a prefix is checked, so "changePk" rejects a changePk line with any arguments.
        assertTrue("unexpected <" + request + "> in:\n" + requests, requests.indexOf("server < " + request) < 0);
    }

    @Test
    public void job1StartRemembersAndCreditCheckStopsAfterTheCycle() throws Exception {
        Phone.settings("");
        // yen and exp on my char's line are the totals the mode must record at start; the mob is
        // 200 px right of me at x=100.
        Phone.world("yen=1000 exp=5000", "mob id=1 template=5 map=1 x=300 y=240");
        FixedPointAttack mode = new FixedPointAttack();
        long before = System.currentTimeMillis();
        String sent = Phone.run(mode);
        assertEquals(1000, mode.startYen);
        assertEquals(5000L, mode.startExp);
        assertTrue(mode.startTime >= before);
        // Target map and zone come from where my char stands, map 1 and zone 0, and the credit
        // check clears activeMode when the cycle ends.
        assertEquals(1, mode.targetMap);
        assertEquals(0, mode.targetZone);
        assertNull(chatmod.activeMode);
        assertSent(sent, "attack [1] [] 1");
    }

    @Test
    public void job2FightsTheBiggestGroupAndSetsTheMultiTargetEffect() throws Exception {
        Phone.settings("");
        // the elite beside mob 1 may not be fought, so it does not make mob 1's group bigger
        Phone.world("", "mob id=1 template=5 map=1 x=150 y=240\nmob id=9 template=5 map=1 x=245 y=240 maxHp=1000\n"
                + "mob id=2 template=5 map=1 x=600 y=240\nmob id=3 template=5 map=1 x=630 y=240");
        String sent = Phone.run(new FixedPointAttack());
        // Mobs 2 and 3, 30 px apart, both fit the skill's rangeX of 80 and outnumber mob 1, so the
        // bot moves to mob 2 and hits both.
        assertSent(sent, "move 600 240");
        assertSent(sent, "attack [2,3] [] 1");
        assertEquals(2, Char.getMyChar().attackTargets.length);
        assertEquals(600, AttackAim.main.x);
        assertEquals(1, AttackAim.others.size());

        Phone.world("skill=-1", "mob id=1 template=5 map=1 x=300 y=240");
        sent = Phone.run(new FixedPointAttack());
        assertSent(sent, "move 300 240");
    }

    @Test
    public void job3PointRouteGoesToTheNextPointWithAMob() throws Exception {
        // The route points are (200,240) and (600,240); the mob at 610 is by the second, so the
        // bot goes there and selects mob 1.
        Phone.settings("bbbb=true\ncccc=200,600\nddd=240,240");
        Phone.world("", "mob id=1 template=5 map=1 x=610 y=240");
        String sent = Phone.run(new FixedPointAttack());
        assertSent(sent, "move 600 240");
        assertSent(sent, "selectMob 1");

        // no mob at any point and no zone change: the cycle ends
        Phone.world("", "");
        long start = System.currentTimeMillis();
        Phone.run(new FixedPointAttack());
        // Five seconds is well under Phone.waitForBot's 20 s join, so the cycle must end on its
        // own.
        assertTrue(System.currentTimeMillis() - start < 5000L);
    }

    @Test
    public void job4PlayerFightByNameThenNearest() throws Exception {
        Phone.settings("attackPlayers=true\ntargetNames=Ke");
        // Ke at x=500 is farther from me than Bo at 130, so attacking Ke shows the name filter
        // beats distance; this world also expects useItem 0 and changePk 3.
        Phone.world("pkPoint=6", "item id=257\nchar id=2 name=Ke map=1 x=500 y=240\nchar id=4 name=Bo map=1 x=130 y=240 pk=3");
        String sent = Phone.run(new FixedPointAttack());
        assertSent(sent, "useItem 0");
        assertSent(sent, "changePk 3");
        assertSent(sent, "attack [] [2] 2");

        Phone.settings("attackPlayers=true");
        Phone.world("", "char id=2 name=Ke map=1 x=500 y=240\nchar id=4 name=Bo map=1 x=130 y=240 pk=3");
        sent = Phone.run(new FixedPointAttack());
        // With no targetNames the nearest player, Bo 30 px away, is attacked, and no changePk is
        // sent.
        assertSent(sent, "attack [] [4] 2");
        assertNotSent(sent, "changePk");
    }

    @Test
    public void job5And7TravelsBackFromHomeAndStepsZonesFiveAtATime() throws Exception {
        Phone.settings("");
        // With hp=0 and no hsl the bot returns home, travels back to map 1, asks for the zone list
        // and changes to zone 3.
        Phone.world("hp=0", "");
        String sent = Phone.run(new ZoneStepAttack());
        assertSent(sent, "returnHome");
        assertSent(sent, "changeMap 1");
        assertSent(sent, "requestZoneList");
        assertSent(sent, "changeZone 3 -1");
        assertEquals(3, GameState.zoneId);
    }

    @Test
    public void job6TracksAndAvoidsElitesAndPlayersAndHuntsWhenSet() throws Exception {
        Phone.settings("alertOnPlayer=true\nautoChangeZone=true");
        GameScr.info("");
        // Mob 9 has maxHp 1000 against its template's 100; loading the world alone must rank it 1,
        // list it in mobTargets and show the player alert.
        Phone.world("", "mob id=9 template=5 map=1 x=150 y=240 maxHp=1000\nmob id=1 template=5 map=1 x=600 y=240\n"
                + "char id=2 name=Ke map=1 x=250 y=240 pk=3");
        assertTrue(AutoAttack.mobTargets.contains(GameScr.mobs.elementAt(0)));
        assertEquals(1, ((Mob) GameScr.mobs.elementAt(0)).rank);
        assertEquals("Có người!", info());
        String sent = Phone.run(new FixedPointAttack());
        // With a player near and autoChangeZone on, the bot changes zone and attacks nothing.
        assertSent(sent, "changeZone 1 -1");
        assertNotSent(sent, "attack");

        // The area, centre x=100 with radius 200, holds mob 1 at 150 but not elite 9 at 600; with
        // huntElites the bot still goes for the elite.
        Phone.settings("huntElites=true\navoidElite=true\ncenterX=100\ncenterY=240\nrangeLimit=200");
        Phone.world("", "mob id=1 template=5 map=1 x=150 y=240\nmob id=9 template=5 map=1 x=600 y=240 maxHp=1000");
        sent = Phone.run(new FixedPointAttack());
        assertSent(sent, "move 600 240");
        assertSent(sent, "attack [9] [] 1");
    }

    private static String info() throws Exception {
        // GameScr.message is private, so the shown text is read by reflection.
        java.lang.reflect.Field message = GameScr.class.getDeclaredField("message");
        message.setAccessible(true);
        return (String) message.get(null);
    }

    @Test
    public void job7WaitsForThePartyHealerAndAHealerRevivesItsParty() throws Exception {
        Phone.settings("autoRevive=true\nhsl=true");
        // Party of 1 and 3; member 3 has class 6 and stands 20 px from me.
        Phone.world("hp=0", "rules party=1,3\nchar id=3 name=Ban class=6 map=1 x=120 y=240");
        AutoMode.start(new FixedPointAttack());
        // One second into the run the bot shows it is waiting and has not revived.
        Thread.sleep(1000L);
        assertEquals("Chờ hồi sinh!", info());
        assertNotSent(Phone.requests(), "reviveInPlace");
        Phone.waitForBot();
        String sent = Phone.requests();
        assertSent(sent, "reviveInPlace");

        Phone.world("class=6", "rules party=1,3\nchar id=3 name=Ban map=1 x=400 y=240 hp=0\nskill id=20 type=4 coolDown=1000");
        sent = Phone.run(new FixedPointAttack());
        assertSent(sent, "move 400 240");
        assertSent(sent, "reviveMember 3");
    }

    @Test
    public void job8BuffsWhileTheSkillCoolsDownAndWaitsUnderTheHealDebuff() throws Exception {
        Phone.settings("autoBuff=true");
        String buff = "skill id=10 type=2 buffId=3 coolDown=5000 paint=1\neffect id=3 type=0\nmob id=1 template=5 map=1 x=300 y=240\n";
        // usedAgo=0 with a 5000 ms coolDown keeps the attack skill cooling, so buff skill 10 is
        // cast meanwhile and effect 3 lands on my char.
        Phone.world("", buff + "skill id=1 type=1 rangeX=80 rangeY=40 maxTargets=3 coolDown=5000 usedAgo=0 paint=1");
        String sent = Phone.run(new FixedPointAttack());
        assertSent(sent, "selectSkill 10");
        assertSent(sent, "castBuff");
        assertEquals(3, ((BuffEffect) Char.getMyChar().effects.elementAt(0)).template.id);

        // In heal mode with hp 100 under effect 12, no skill is selected.
        Phone.world("healMode=true hp=100", buff + "effect id=12 type=12\nbuff id=12");
        sent = Phone.run(new FixedPointAttack());
        assertNotSent(sent, "selectSkill");
    }

    @Test
    public void job9PicksUpWhatTheFilterAllowsInRange() throws Exception {
        Phone.settings("pickItems=20\npickupRange=300");
        // Only drop 1 passes: drop 2 has template 21, not listed, and drop 3 is 800 px away,
        // beyond pickupRange 300; afterwards the bot returns to x=100.
        Phone.world("", "drop id=1 template=20 map=1 x=150 y=240\ndrop id=2 template=21 map=1 x=160 y=240\n"
                + "drop id=3 template=20 map=1 x=900 y=240");
        String sent = Phone.run(new FixedPointAttack());
        assertSent(sent, "pickItem 1");
        assertNotSent(sent, "pickItem 2");
        assertNotSent(sent, "pickItem 3");
        assertEquals(20, Char.findItem(20).template.id);
        assertSent(sent, "move 100 240");
    }

    @Test
    public void job10GoesToMap22AndCallsThePet() throws Exception {
        Phone.settings("autoSummonPet=true");
        Phone.world("", "skill id=67 type=2 coolDown=5000 paint=1");
        String sent = Phone.run(new BuffingAttack());
        // First positions in the printed text check order: map 22, then the pet skill, and its
        // cast before the return to map 1.
        assertTrue(sent.indexOf("changeMap 22") < sent.indexOf("selectSkill 67"));
        assertSent(sent, "castBuff");
        assertTrue(Char.getMyChar().pet != null);
        assertTrue(sent.indexOf("castBuff") < sent.indexOf("changeMap 1"));
    }

    @Test
    public void job11TaskModeTakesBossesTopLeftMobsThenHeadsToTheTaskMap() throws Exception {
        Phone.settings("taskMode=true");
        // The mob at y=160 is chosen over the one at 240; the move keeps to ground level.
        Phone.world("", "mob id=1 template=5 map=1 x=300 y=240\nmob id=2 template=5 map=1 x=500 y=160");
        String sent = Phone.run(new FixedPointAttack());
        assertSent(sent, "move 500 240");

        // On map 157 the boss at 600 is taken over the nearer mob at 150.
        Phone.world("map=157", "map id=157 ground=0:800:240 safeY=240 zones=1\nmob id=1 template=5 map=157 x=150 y=240\n"
                + "mob id=2 template=5 map=157 x=600 y=240 maxHp=10000 boss=true");
        sent = Phone.run(new FixedPointAttack());
        assertSent(sent, "move 600 240");

        Phone.world("", "rules taskMap=24");
        FixedPointAttack mode = new FixedPointAttack();
        Phone.run(mode);
        assertEquals(24, mode.targetMap);
    }

    @Test
    public void job12PartyLeaderAnnouncesZoneWhenAllInViewAndFollowerKeepsToLeader() throws Exception {
        Phone.settings("partyMode=true\nleaderName=Toi\nautoChangeZone=true");
        Phone.world("", "rules party=1,3\nchar id=3 name=Ban map=1 x=120 y=240");
        String sent = Phone.run(new FixedPointAttack());
        assertSent(sent, "changeZone 1 -1");
        assertSent(sent, "partyChat khu 1");

        Phone.world("", "rules party=1,3");
        sent = Phone.run(new FixedPointAttack());
        assertNotSent(sent, "changeZone");

        Phone.settings("partyMode=true\nleaderName=Ban");
        // As Ban's follower, the very first request is a move to the leader at 400.
        Phone.world("", "rules party=3,1\nchar id=3 name=Ban map=1 x=400 y=240");
        sent = Phone.run(new DirectMoveAttack());
        assertTrue(sent.startsWith("server < move 400 240\n"));
    }

    @Test
    public void zoneAndMapRules() throws Exception {
        FixedPointAttack mode = new FixedPointAttack();
        // travelTo takes the zone list's first entry, 5.
        Phone.settings("zoneList=5,2");
        Phone.world("", "");
        mode.travelTo(1, -1, -1, -1);
        assertSent(Phone.requests(), "changeZone 5 -1");

        Phone.settings("");
        // Cleared after settings sets it, so cycleZone(2) must step to zone 3.
        Char.preferQuietZone = false;
        Phone.world("", "");
        mode.cycleZone(2);
        assertSent(Phone.requests(), "changeZone 3 -1");

        Phone.world("map=99", "map id=99 ground=0:600:240 safeY=240 zones=1,1\nitemtemplate id=37\nitem id=257\nitem id=37");
        // This world expects changeZone's item-index argument to be 1, not -1.
        mode.travelTo(99, 1, -1, -1);
        assertSent(Phone.requests(), "changeZone 1 1");

        // Map 22 is restricted under pkPoint=1: the bot turns to pk type 3, goes to map 23 instead
        // and never moves to the given point.
        Phone.world("pkPoint=1", "rules restricted=22");
        mode.travelTo(22, 0, 300, 200);
        String sent = Phone.requests();
        assertSent(sent, "changePk 3");
        assertSent(sent, "changeMap 23");
        assertNotSent(sent, "changeMap 22");
        assertNotSent(sent, "move 300 200");
    }
}
