/*
 * Runs a game as one state machine driven by several callers. A background thread ticks the
 * current state's screens roughly every 60 ms and calls gameView.refresh. Soft-key commands, key
 * events and numbered events go to handleCommand, handleKeyEvent and handleEvent, which switch on
 * the state field and move on through changeState. changeState first lets leaveState tear down the
 * old state's screens, then places the new state's screens in the 15-slot screens array that
 * paintScreen draws in index order. Loading states show loadScreen in slot 5 while gameData
 * advances each frame, and event 3 sends each of them to a fixed follow-up state. Play runs in
 * state 14 with subState tracking the round's phase, and unloadGame, paintScreen and the play tick
 * lock on this so game screens are not cleared in the middle of a frame.
 */
package games.skates;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * Implements Runnable so the constructor can start gameThread on this instance; the loop in run
 * lasts only while gameThread still refers to the running thread.
 */
public class GameMIDlet extends MIDlet implements Runnable {

    /**
     * Set on entering pause state 15, and cleared only when state 15 is left for state 14; while
     * it is true, state 12 keeps subState and skips rebuildTables, and state 13 goes straight to
     * the pause state instead of starting a round.
     */
    private boolean resumed;
    /**
     * Guards startApp so that a resume after pauseApp keeps the current state instead of
     * restarting the splash.
     */
    private boolean started;
    /**
     * Set by event 3 during the splash; a later event 0 then moves on to state 1.
     */
    private boolean loadPending;
    /**
     * Read and cleared each time state 8 is entered.
     */
    private boolean gameSaved;
    /**
     * Frame budget in milliseconds that run compares against frameTime: 60 in interactive states
     * and 1 while a loading state runs.
     */
    private int frameDelay = 60;
    /**
     * Soft-key commands, all built in init from gameData strings; handleCommand tells them apart
     * by identity.
     */
    private javax.microedition.lcdui.Command backCommand;
    private javax.microedition.lcdui.Command againCommand;
    private javax.microedition.lcdui.Command saveCommand;
    private javax.microedition.lcdui.Command resumeCommand;
    private javax.microedition.lcdui.Command selectCommand;
    private javax.microedition.lcdui.Command startCommand;
    private javax.microedition.lcdui.Command pauseCommand;
    private javax.microedition.lcdui.Command playCommand;
    private javax.microedition.lcdui.Command menuCommand;
    private javax.microedition.lcdui.Command exitGameCommand;
    private javax.microedition.lcdui.Command cancelCommand;
    private javax.microedition.lcdui.Command continueCommand;
    private javax.microedition.lcdui.Command changeCommand;
    /**
     * Chooses where state 25 leads. Value 0, set after game over, builds the name, dialog and info
     * menus and ends in state 17. Value 1, set after quitting play, ends in state 3.
     */
    private byte menuMode;
    private javax.microedition.lcdui.Display display;
    private Thread gameThread = null;
    /**
     * Milliseconds spent on the last frame's work, measured before the sleep.
     */
    private int frameTime;
    /**
     * Most screen references below are also placed in a screens slot, so they receive broadcasts
     * and get painted.
     */
    private SplashScene splashScreen;
    private ProgressPanel progressScreen;
    private SplashScreen loadScreen;
    private RoadScene roadScene;
    private ScoreCounter scoreView;
    /**
     * The menu built by loading states 5, 7, 9 and 11 and shown in slot 10; it is dropped when
     * state 4, 6, 8 or 10 is left.
     */
    private MenuScreen activeMenu;
    private MenuScreen dialogMenu;
    private MenuScreen nameMenu;
    private MenuScreen infoMenu;
    private MenuScreen popupMenu;
    private MenuScreen textMenu;
    private MenuScene mainMenu;
    private ScrollPanel skateSelect;
    private SkaterScene boardScreen;
    private ScrollBanner overlay;
    private TitleScene heroSelect;
    private ObstacleScreen obstacleScreen;
    private ObstacleScene obstacleScene;
    private ScoreBanner hudLayer;
    private java.util.Random random;
    /** Screens are painted in index order. */
    private final BaseScreen[] screens = new BaseScreen[15];

    /**
     * -1 until startApp calls changeState(0); run, handleCommand, handleKeyEvent and handleEvent
     * all switch on it.
     */
    private int state = -1;

    /**
     * Target of state 26 when event 3 arrives; it is set only by state 19, and always to 3.
     */
    private int nextState = -1;

    /**
     * True while changeState runs; a frame that starts while it is set skips both the state tick
     * and the refresh.
     */
    private boolean transitioning;
    private boolean dataReady;
    private GameAssets gameData;

    /**
     * Phase of play in state 14: 0 after a fresh load or game over, 1 after event 11, 2 after
     * startRound, 3 after 15 passes, 4 while obstacles are live, 5 after event 7, and 6 after a
     * stage raise.
     */
    private int subState;

    private GameCanvas gameView;
    private CommandBar commandHandler;
    /**
     * Set by event 4 in any state, and consumed by the next play command in state 15.
     */
    private boolean pauseRequested;
    /**
     * Array obtained from gameData.getSegments. Slot 0 holds progress, 1 the main menu, 2 the
     * popup, 3 hero select, 4 the panel built by states 5, 7, 9, 11 and 23, 5 to 11 the game
     * layers, 12 to 14 the name, dialog and info menus, and 15 the text menu.
     */
    private Segment[] segments;
    /**
     * Indices 1 to 3 hold the values of byteVars 13 to 15. The settings menu cycles them in place,
     * and the cancel command in state 10 copies them back.
     */
    private byte[] settings;

    /**
     * Starts gameThread at once, so run already ticks in state -1 before startApp; there the
     * default case broadcasts to an all-null screens array and only refreshes the canvas.
     */
    public GameMIDlet() {
        display = Display.getDisplay(this);


        gameView = new GameCanvas(this);
        commandHandler = new CommandBar(gameView, this);
        gameView.bindListener(commandHandler);
        gameView.setController(commandHandler);
        gameThread = new Thread(this);
        gameThread.start();
    }

    public final void startApp() {
        if (started) {
            return;
        }

        started = true;
        display.setCurrent(gameView);
        changeState(0);
    }

    /**
     * Only live play is moved to the pause state; every other state is left as it is.
     */
    public final void pauseApp() {
        if (state == 14) {
            changeState(15);
        }
    }

    public final void destroyApp(boolean unconditional) {
        shutdown();
    }

    /**
     * Takes the same lock as paintScreen and unloadGame. Clearing gameThread makes the identity
     * test in run fail, so the thread ends after its current frame.
     */
    private synchronized void shutdown() {
        gameView.reset();
        gameThread = null;
        notifyDestroyed();
    }

    public final void run() {
        while (Thread.currentThread() == gameThread) {
            long started = System.currentTimeMillis();

            if (!transitioning) {
                switch (state) {
                    // gameData stays null until event 13 runs init, so until then the splash ticks
                    // on its own.
                    case 0:
                        splashScreen.onEvent((byte) 5);
                        if (gameData != null) {
                            gameData.advance();
                        }
                        break;
                    // Progress is gameData's done count over its last index; advance runs once per
                    // frame until event 3 moves on to state 3.
                    case 1:
                        progressScreen.setProgress(gameData.getDoneCount(), gameData.getLastIndex());
                        gameData.advance();
                        break;
                    case 2:
                        // Flag 8 requests the command bar's second paint pass; paintScreen clears
                        // it, so it is set again each frame.
                        commandHandler.setFlag(8);
                        mainMenu.onEvent((byte) 5);
                        break;
                    case 5:
                    case 7:
                    case 9:
                    case 11:
                    case 12:
                    case 23:
                    case 25:
                    case 26:
                    case 27:
                        // Each loading state shares loadScreen; event 3 ends it, and handleEvent
                        // picks the follow-up state.
                        loadScreen.setProgress(gameData.getDoneCount(), gameData.getLastIndex());
                        gameData.advance();
                        break;
                    case 13:
                        // Before play starts, road and board are only repainted, while the HUD
                        // keeps animating until event 2 starts play.
                        roadScene.setFlag(8);
                        boardScreen.setFlag(8);
                        hudLayer.onEvent((byte) 5);
                        break;
                    // The game screens exist only between state 12 and unloadGame, hence the null
                    // check, made under the lock that unloadGame takes.
                    case 14:
                        synchronized (this) {
                            if (boardScreen != null) {
                                commandHandler.setFlag(8);
                                roadScene.update();
                                boardScreen.update();
                                hudLayer.onEvent((byte) 5);

                                // During the round start set by startRound, the score view
                                // animates as well.
                                if (subState == 2) {
                                    scoreView.onEvent((byte) 5);
                                }

                                // Both obstacle screens and the score only advance in subStates 4 and
                                // 5.
                                if (subState != 4 && subState != 5) {
                                    break;
                                }
                                obstacleScene.update();
                                obstacleScreen.update();
                                scoreView.update();
                                // Both collision tests use point 3 of the board screen with base
                                // values 144 and 123; the obstacle screen's y is offset by a further 4.
                                obstacleScreen.checkHit(boardScreen.partOffset(3, (byte) 0, 144),
                                        boardScreen.partOffset(3, (byte) 1, 123) + 4);
                                // The second obstacle layer is only tested when byteVars[0] is 4,
                                // 5 or 6.
                                if (gameData.byteVars[0] != 4 && gameData.byteVars[0] != 5 && gameData.byteVars[0] != 6) {
                                    break;
                                }
                                obstacleScene.checkHit(boardScreen.partOffset(0, (byte) 0, 144),
                                        boardScreen.partOffset(0, (byte) 1, 123));
                            }
                        }
                        break;
                    // overlay is null once unloadGame has run, so it is tested under the same
                    // lock.
                    case 15:
                        synchronized (this) {
                            if (overlay != null) {
                                overlay.onEvent((byte) 5);
                            }
                        }
                        break;
                    case 16:
                        // Game over repaints the road and board and runs the HUD slide; event 2
                        // then unloads the game.
                        roadScene.setFlag(8);
                        boardScreen.setFlag(8);
                        hudLayer.onEvent((byte) 5);
                        break;
                    case 17:
                        commandHandler.setFlag(8);
                        break;
                    case 22:
                        // Skate select gets every broadcast and also keeps its command bar
                        // repainted.
                        broadcast((byte) 5);
                        commandHandler.setFlag(8);
                        break;
                    default:
                        // Covers the title state 3, text views, settings, the summary, name entry,
                        // the dialog, the popup, hero select and the initial state -1.
                        broadcast((byte) 5);
                        break;
                }
                gameView.refresh();
            }

            // Keep a fixed frame period of about 60 ms
            frameTime = (int) (System.currentTimeMillis() - started);
            // With frameDelay at 60, a frame that took 15 ms sleeps 45 ms. Loading states set
            // frameDelay to 1, so a frame then sleeps only if it took under 1 ms and otherwise
            // runs straight into the next.
            if (frameTime < frameDelay) {
                try {
                    Thread.sleep(60 - frameTime);
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Routes a soft-key command by state. Commands that a state does not test are ignored, except
     * in states 4, 6, 19 and 22, where any command acts.
     */
    public final void handleCommand(Command command) {
        switch (state) {
            case 2:
                if (command == selectCommand) {
                    // Rows 0 to 5 lead to states 21, 11, 5, 9, 7 and 23; row 0 opens the popup,
                    // and the rest are loading states that build the screen they need.
                    switch (mainMenu.getVisibleIndex()) {
                        default:
                            break;
                        case 0:
                            changeState(21);
                            break;
                        case 1:
                            changeState(11);
                            break;
                        case 2:
                            changeState(5);
                            break;
                        case 3:
                            changeState(9);
                            break;
                        case 4:
                            changeState(7);
                            break;
                        case 5:
                            changeState(23);
                            break;
                    }
                }
                // Back from the main menu returns to the title state 3.
                if (command == backCommand) {
                    changeState(3);
                }
                break;
            case 3:
                if (command == startCommand) {
                    changeState(24);
                }
                if (command == continueCommand) {
                    changeState(12);
                }
                if (command == menuCommand) {
                    changeState(2);
                    break;
                }
                break;
            // Only backCommand is offered in these states, so any command closes the text menu and
            // returns to state 2.
            case 4:
            case 6:
                screens[10] = null;
                activeMenu = null;
                changeState(2);
                break;
            case 8:
                // againCommand leads to hero select 24, and it is present only when a name was
                // just saved.
                if (command == againCommand) {
                    changeState(24);
                }
                if (command == backCommand) {
                    changeState(2);
                }
                break;
            // Copies back the three settings as the menu left them, reapplies sound and the
            // byteVars[15] option before leaving.
            case 10:
                if (command == cancelCommand) {
                    gameData.byteVars[13] = settings[1];
                    gameData.byteVars[14] = settings[2];
                    gameData.byteVars[15] = settings[3];
                    gameView.setSoundSetting(gameData.byteVars[13]);
                    gameView.flash(gameData.byteVars[15] == 1);
                    changeState(2);
                }
                if (command == changeCommand) {
                    // cycleFrame changes the selected row's value in settings, the array handed to
                    // setFrames when state 11 built this menu.
                    activeMenu.cycleFrame(activeMenu.getSelected());
                }
                break;
            case 14:
                // Pausing keeps the game screens, which state 15 covers with the overlay.
                if (command == pauseCommand) {
                    changeState(15);
                }
                // Back from live play unloads the game screens at once; menuMode 1 makes the end
                // of loading go to state 3.
                if (command == backCommand) {
                    unloadGame();
                    menuMode = 1;
                    changeState(25);
                }
                break;
            case 15:
                // After an event 4, the first play command just clears the flag and stays
                // paused; the second one resumes play.
                if (command == playCommand) {
                    if (!pauseRequested) {
                        changeState(14);
                    }
                    pauseRequested = false;
                }
                // Quitting from the pause screen leaves resumed true, so later the menu offers
                // continueCommand and state 13 goes straight back to pause.
                if (command == backCommand) {
                    broadcast((byte) 6);
                    unloadGame();
                    menuMode = 1;
                    changeState(25);
                }
                break;
            case 17:
                if (command == selectCommand) {
                    infoMenu.clearFlag(32);
                    // Selection starts at row 2 on entering state 17, so after subtracting 2, 0
                    // leads to hero select, 1 to name entry or the dialog, and 2 to the title
                    // state.
                    switch (infoMenu.getSelected() - 2) {
                        default:
                            break;
                        case 0:
                            screens[10] = null;
                            infoMenu = null;
                            dialogMenu = null;
                            nameMenu = null;
                            changeState(24);
                            break;
                        case 1:
                            screens[10] = null;
                            infoMenu = null;
                            // A slot index under 5 leads to name entry in state 18; 5 or more
                            // leads to the dialog state 19.
                            if (gameData.findSlot() < 5) {
                                changeState(18);
                            } else {
                                changeState(19);
                            }
                            break;
                        case 2:
                            screens[10] = null;
                            infoMenu = null;
                            dialogMenu = null;
                            nameMenu = null;
                            changeState(3);
                            break;
                    }
                }
                break;
            case 18:
                // Slot 10 and dialogMenu are dropped on any command, though only saveCommand and
                // backCommand are offered here.
                screens[10] = null;
                dialogMenu = null;
                // gameSaved makes the next state 8 offer againCommand once.
                if (command == saveCommand) {
                    // The typed name is stored before insertRank, and loading state 9 builds the
                    // summary that state 8 then shows.
                    gameData.playerName = nameMenu.getWord();
                    gameData.insertRank();
                    gameSaved = true;
                    nameMenu = null;
                    createProgress();
                    changeState(9);
                }
                if (command == backCommand) {
                    nameMenu = null;
                    changeState(3);
                }
                break;
            case 19:
                // Any command leaves through loading state 26 with nextState 3, so event 3 lands
                // on the title state.
                screens[10] = null;
                dialogMenu = null;
                nameMenu = null;
                nextState = 3;
                changeState(26);
                break;
            case 21:
                if (command == selectCommand) {
                    popupMenu.clearFlag(32);
                    // Popup rows start at 2. Row 2 hides the commands, puts textMenu in the
                    // popup's slot and calls save, staying in state 21; row 3 returns to the main
                    // menu.
                    switch (popupMenu.getSelected() - 2) {
                        default:
                            break;
                        case 0:
                            commandHandler.setCommands(null, null);
                            commandHandler.setFlag(4);
                            screens[10] = textMenu;
                            textMenu.setFlag(32);
                            // refresh is called before save, so the text menu is already placed
                            // and flagged when save runs.
                            gameView.refresh();
                            gameData.save();
                            break;
                        case 1:
                            changeState(2);
                            break;
                    }
                }
                break;
            case 22:
                if (command == selectCommand) {
                    // Only selectCommand stores the chosen index; state 23 passes byteVars[2] to
                    // the next ScrollPanel, so the choice persists.
                    gameData.byteVars[2] = skateSelect.getSelected();
                }
                // Any command in this state drops the panel and returns to the main menu.
                screens[3] = null;
                skateSelect = null;
                changeState(2);
                break;
            case 24:
                if (command == backCommand) {
                    changeState(3);
                }
                if (command == selectCommand) {
                    // Selecting a hero starts loading the game in state 12.
                    changeState(12);
                    break;
                }
                break;
        }

    }

    /**
     * Handles numbered events. Events 2 and 3 are routed by state, events 0, 4 and 6 each check
     * one condition, and the rest act whatever the state.
     */
    public final void handleEvent(int event) {
        switch (event) {
            case 0:
                if (loadPending) {
                    changeState(1);
                }
                break;
            case 2:
                switch (state) {
                    case 13:
                        // Event 2 before play makes obstacles live at once and enters play.
                        subState = 4;
                        changeState(14);
                        break;
                    case 14:
                        switch (subState) {
                            case 1:
                                // After event 11 has set up the round, event 2 makes the obstacles
                                // live.
                                subState = 4;
                                break;
                            case 3:
                                boolean levelCleared = true;
                                // intVars[38] counts cleared rounds.
                                gameData.intVars[38]++;
                                if (levelCleared) {
                                    // The stage is (rounds - 1) / 3 + 1, so 3 rounds give 1, 4 to
                                    // 6 give 2, and 16 to 18 give 6. It is raised at most one step
                                    // per clear and stops once byteVars[12] reaches 6.
                                    if (gameData.intVars[38] >= 3 && gameData.byteVars[12] < 6) {
                                        byte stage = (byte) ((gameData.intVars[38] - 1) / 3 + 1);
                                        if (stage > gameData.byteVars[12]) {
                                            gameData.byteVars[12] = stage;
                                            hudLayer.startSlide((byte) 5);
                                            subState = 6;
                                            break;
                                        }
                                    }
                                    // Reached when the stage stays the same, as with 5 rounds
                                    // giving stage 2 when byteVars[12] is already 2, so the next
                                    // round starts at once.
                                    startRound();
                                }
                                break;
                            case 6:
                                // After the stage slide, the next event 2 starts the round.
                                startRound();
                                break;
                        }
                        break;
                    case 16:
                        // Game over unloads play, and menuMode 0 makes loading state 25 build the
                        // result menus and end in state 17.
                        unloadGame();
                        menuMode = 0;
                        changeState(25);
                        break;
                }
                break;
            case 3:
                switch (state) {
                    case 0:
                        // The splash needs event 3 and then a later event 0 before state 1 runs.
                        loadPending = true;
                        break;
                    case 1:
                        changeState(3);
                        break;
                    case 5:
                        changeState(4);
                        break;
                    case 7:
                        changeState(6);
                        break;
                    case 9:
                        changeState(8);
                        break;
                    case 11:
                        changeState(10);
                        break;
                    case 12:
                        changeState(13);
                        break;
                    case 23:
                        changeState(22);
                        break;
                    case 25:
                        // menuMode 0 continues to the result menu 17; menuMode 1 continues to the
                        // title state 3.
                        if (menuMode == 0) {
                            changeState(17);
                        }
                        if (menuMode == 1) {
                            changeState(3);
                            break;
                        }
                        break;
                    case 26:
                        changeState(nextState);
                        break;
                    case 27:
                        changeState(24);
                        break;
                }
                break;
            case 4:
                // The flag is set even when not playing, and it swallows the next play command
                // in state 15.
                pauseRequested = true;
                if (state == 14) {
                    changeState(15);
                }
                break;
            case 6:
                if (state == 2) {
                    // Entering state 2 clears the soft keys; they appear only once event 6 arrives
                    // while in state 2.
                    commandHandler.setCommands(selectCommand, backCommand);
                }
                break;
            case 7:
                // Uses one spare if any remain, restarts obstacle motion, sets byteVars 22 and 5
                // to 2, and sets subState 5; the obstacles still update each frame, but keys are
                // ignored until event 8 sets subState 4.
                gameView.playSound(2);
                // byteVars[14] set to 1 enables vibration.
                if (gameData.byteVars[14] == 1) {
                    gameView.vibrate();
                }
                if (obstacleScreen.spare > 0) {
                    obstacleScreen.spare--;
                }
                subState = 5;
                obstacleScreen.startMotion();
                gameData.byteVars[22] = 2;
                gameData.byteVars[5] = 2;
                if (gameData.byteVars[0] == 4 || gameData.byteVars[0] == 5 || gameData.byteVars[0] == 6) {
                    boardScreen.finishRun();
                }
                if (gameData.byteVars[0] == 5 || gameData.byteVars[0] == 6) {
                    gameData.byteVars[10] = 0;
                }
                boardScreen.setMode((byte) 1);
                scoreView.consume();
                break;
            case 8:
                // byteVars[7] of -1 ends the game through state 16; otherwise play continues in
                // subState 4.
                if (gameData.byteVars[7] == -1) {
                    changeState(16);
                    break;
                }
                broadcast((byte) 8);
                subState = 4;
                break;
            case 9:
                // intVars[39] counts every obstacle event this round, and intVars[40] counts
                // only the ones passed.
                gameData.intVars[39]++;
                // With byteVars[4] at 5 or 6, a passed obstacle scores 25 or 50 and an unpassed
                // one 5 or 10, picked by the score view's selection; otherwise a pass scores 5 and
                // a non-pass 1.
                boolean hasBonus = gameData.byteVars[4] == 5 || gameData.byteVars[4] == 6;
                if (obstacleScreen.isPassed(boardScreen.partOffset(3, (byte) 0, 144))) {
                    if (hasBonus) {
                        gameData.byteVars[10] = 0;
                        if (scoreView.getSelection() == 1) {
                            scoreView.addScore(25);
                            scoreView.selectFrame((byte) 3);
                        }
                        if (scoreView.getSelection() == 0) {
                            scoreView.addScore(50);
                            scoreView.selectFrame((byte) 4);
                        }
                    } else {
                        scoreView.addScore(5);
                        scoreView.selectFrame((byte) 1);
                    }
                    gameData.intVars[40]++;
                    // The exact fifteenth pass ends the round: the HUD texts refresh, slide 3
                    // runs, and subState 3 waits for event 2.
                    if (gameData.intVars[40] == 15) {
                        hudLayer.updateScoreText();
                        hudLayer.updateTimeText();
                        hudLayer.startSlide((byte) 3);
                        hudLayer.setFlag(32);
                        subState = 3;
                        break;
                    }
                    break;
                }
                if (hasBonus) {
                    gameData.byteVars[10] = 0;
                    if (scoreView.getSelection() == 1) {
                        scoreView.addScore(5);
                        scoreView.selectFrame((byte) 1);
                    }
                    if (scoreView.getSelection() == 0) {
                        scoreView.addScore(10);
                        scoreView.selectFrame((byte) 2);
                    }
                } else {
                    scoreView.addScore(1);
                    scoreView.selectFrame((byte) 0);
                }
                break;
            case 10:
                gameView.playSound(0);
                // intVars[51] at 0 or 1 only changes the score frame; at 2 it adds 100, and shows
                // frame 5 only when byteVars[10] is 0.
                switch (gameData.intVars[51]) {
                    default:
                        break;
                    case 0:
                        scoreView.selectFrame((byte) 7);
                        break;
                    case 1:
                        scoreView.selectFrame((byte) 6);
                        break;
                    case 2:
                        scoreView.addScore(100);
                        if (gameData.byteVars[10] == 0) {
                            scoreView.selectFrame((byte) 5);
                        }
                        break;
                }
                break;
            case 11:
                // Sets up the round's data and moves to subState 1, which the next event 2 turns
                // into live play.
                refreshGameData();
                subState = 1;
                break;
            case 12:
                destroyApp(false);
                notifyDestroyed();
                break;
            case 13:
                // init must run before the command bar goes into slot 11 and before
                // createProgress, which writes into segments.
                init();
                screens[11] = commandHandler;
                createProgress();
                gameData.recount();
                break;
            case 14:
                // Events 14 to 17 only play sounds, and events 14 and 15 both pass -1.
                gameView.playSound(-1);
                break;
            case 15:
                gameView.playSound(-1);
                break;
            case 16:
                gameView.playSound(3);
                break;
            case 17:
                gameView.playSound(1);
                break;
        }

    }

    /**
     * Colours cycle through 0 to 10, so round 12 uses colour 0 again.
     */
    private void startRound() {
        subState = 2;
        // Every placed screen receives event 9 through onEvent before the road colour changes.
        broadcast((byte) 9);
        roadScene.setColor((gameData.intVars[38] - 1) % 11, false);
    }

    /**
     * Type 0 starts an action and type 1 ends a held one, as states 4, 6 and 18 show.
     */
    public final void handleKeyEvent(byte type, int keyCode) {
        // Key codes -20 and -21 are dropped before any state sees them.
        if (keyCode == -20 || keyCode == -21) {
            return;
        }

        switch (state) {
            case 2:
                // Keys move the main menu only while its getState is 0 or 6. Entering state 2 sets
                // it to 5, so keys are ignored while it stays there.
                if (type == 0 && (mainMenu.getState() == 0 || mainMenu.getState() == 6)) {
                    if (gameView.getGameAction(keyCode) == Canvas.UP) {
                        mainMenu.moveSelection((byte) 0);
                        commandHandler.setFlag(8);
                    }
                    if (gameView.getGameAction(keyCode) == Canvas.DOWN) {
                        mainMenu.moveSelection((byte) 1);
                        commandHandler.setFlag(8);
                    }
                }
                break;
            case 4:
            case 6:
                // A press sets scroll to 2 for UP or -2 for DOWN only while scroll is 0, and a
                // release of either key sets it back to 0.
                if (type == 0 && activeMenu.getScroll() == 0) {
                    if (gameView.getGameAction(keyCode) == Canvas.UP) {
                        activeMenu.setScroll(2);
                    }
                    if (gameView.getGameAction(keyCode) == Canvas.DOWN) {
                        activeMenu.setScroll(-2);
                    }
                }
                if (type == 1 && activeMenu.getScroll() != 0) {
                    if (gameView.getGameAction(keyCode) == Canvas.UP) {
                        activeMenu.setScroll(0);
                    }
                    if (gameView.getGameAction(keyCode) == Canvas.DOWN) {
                        activeMenu.setScroll(0);
                    }
                }
                break;
            case 10:
                if (type == 0) {
                    if (gameView.getGameAction(keyCode) == Canvas.UP) {
                        // UP and DOWN move the settings cursor; the value changes only through
                        // changeCommand.
                        activeMenu.moveCursor(0);
                    }
                    if (gameView.getGameAction(keyCode) == Canvas.DOWN) {
                        activeMenu.moveCursor(1);
                    }
                }
                break;
            case 14:
                // Keys act only while obstacles are live (subState 4) and byteVars[0] is 7.
                if (type == 0 && subState == 4 && gameData.byteVars[0] == 7) {
                    // On KEY_NUM5 the selection picks animation 5 or 6 only when
                    // byteVars[10] is 1, and any other key plays animation 4.
                    if (keyCode == Canvas.KEY_NUM5) {
                        if (gameData.byteVars[10] == 1) {
                            if (scoreView.getSelection() == 1) {
                                boardScreen.setMode((byte) 5);
                            }
                            if (scoreView.getSelection() == 0) {
                                boardScreen.setMode((byte) 6);
                            }
                        }
                    } else {
                        boardScreen.setMode((byte) 4);
                    }
                    // Every key press in live play also tests the obstacle against the x of board
                    // point 3.
                    obstacleScreen.checkPassed(boardScreen.partOffset(3, (byte) 0, 144));
                }
                break;
            case 17:
                if (type == 0) {
                    if (gameView.getGameAction(keyCode) == Canvas.UP) {
                        infoMenu.moveCursor(0);
                    }
                    if (gameView.getGameAction(keyCode) == Canvas.DOWN) {
                        infoMenu.moveCursor(1);
                    }
                }
                break;
            case 18:
                if (type == 0) {
                    if (gameView.getGameAction(keyCode) == Canvas.LEFT) {
                        nameMenu.moveCursor(0);
                    }
                    if (gameView.getGameAction(keyCode) == Canvas.RIGHT) {
                        nameMenu.moveCursor(1);
                    }
                    if (gameView.getGameAction(keyCode) == Canvas.UP) {
                        // UP and DOWN each set a hold flag and send event 5 at once, so the name
                        // changes on the press itself.
                        nameMenu.setFlag(16384);
                        nameMenu.onEvent((byte) 5);
                    }
                    if (gameView.getGameAction(keyCode) == Canvas.DOWN) {
                        nameMenu.setFlag(32768);
                        nameMenu.onEvent((byte) 5);
                    }
                }
                if (type == 1) {
                    // 49152 is 16384 plus 32768, so one release clears both flags set by UP and
                    // DOWN.
                    nameMenu.clearFlag(49152);
                }
                break;
            case 21:
                if (type == 0) {
                    if (gameView.getGameAction(keyCode) == Canvas.UP) {
                        popupMenu.moveCursor(0);
                    }
                    if (gameView.getGameAction(keyCode) == Canvas.DOWN) {
                        popupMenu.moveCursor(1);
                    }
                }
                break;
            case 22:
                // Scrolling is only possible once byteVars[12] exceeds 1.
                if (gameData.byteVars[12] > 1 && type == 0 && gameView.getGameAction(keyCode) == Canvas.DOWN) {
                    skateSelect.startScroll();
                }
                break;
            case 24:
                if (type == 0) {
                    if (gameView.getGameAction(keyCode) == Canvas.LEFT) {
                        heroSelect.prevOption();
                    }
                    if (gameView.getGameAction(keyCode) == Canvas.RIGHT) {
                        heroSelect.nextOption();
                    }
                    // Any key press here repaints the command bar.
                    commandHandler.setFlag(8);
                }
                break;
        }
    }

    /**
     * Holds the lock used by unloadGame and the play tick, so slots are not cleared mid-paint.
     * Each screen with flag 32 gets its flag-4 pass before its flag-8 pass, and both flags are
     * cleared once painted, so a screen repaints only when asked again.
     */
    public final synchronized void paintScreen(Graphics g) {
        Graphics g2 = gameView.getBufferGraphics();

        // Slots: 0 splash, 1 progress, 2 mainMenu, 3 skateSelect, 4 heroSelect, 5
        // loadScreen, 6 to 9 game layers, 10 shared menu, 11 command bar, 12 to 14 board, hud and
        // overlay. The array and both loops must stay at 15.
        for (int i = 0; i < 15; i++) {
            BaseScreen screen = screens[i];
            if (screen != null && screen.hasFlag(32)) {
                if (screen.hasFlag(4)) {
                    screen.paint(g2, 4);
                    screen.clearFlag(4);
                }
                if (screen.hasFlag(8)) {
                    screen.paint(g2, 8);
                    screen.clearFlag(8);
                }
            }
        }
        // All screens are drawn to the back buffer first, and then the buffer is copied to g in
        // one call.
        gameView.drawBuffer(g);
    }

    /**
     * Sends one event to each non-null slot in index order; empty slots are skipped.
     */
    private void broadcast(byte event) {
        for (int i = 0; i < 15; i++) {
            BaseScreen screen = screens[i];
            if (screen != null) {
                screen.onEvent(event);
            }
        }
    }

    /**
     * leaveState must run before state is assigned, because it switches on the state being left.
     * State 13 calls changeState(15) from inside its own entry.
     */
    public final void changeState(int newState) {
        transitioning = true;
        int previousState = state;

        if (newState != -1) {
            leaveState(newState);
        }

        state = newState;

        switch (state) {
            case 0:
                // Sound stays muted from the splash until play starts in state 14.
                gameView.setMuted(true);
                splashScreen = new SplashScene(this, gameView);
                screens[0] = splashScreen;
                splashScreen.setFlag(32);
                gameView.refresh();
                break;
            case 1:
                // State 1 is a loading state too, so frameDelay drops to 1 while the menus are
                // built and gameData recounts.
                frameDelay = 1;
                commandHandler.showImageBanner(gameData.getBackground());
                commandHandler.setPanel(18, 70, false);
                commandHandler.setFlag(4);
                commandHandler.setCommands(null, null);
                commandHandler.setFlag(32);
                progressScreen.setFlag(32);
                createMenus();
                gameData.recount();
                break;
            case 2:
                // frameDelay goes back to 60 in each interactive state that follows a loading one.
                frameDelay = 60;
                gameView.playSound(-1);
                mainMenu.resetScroll();
                mainMenu.setFlag(32);
                mainMenu.setState((byte) 5);
                commandHandler.setCommands(null, null);
                commandHandler.showImageBanner(gameData.getBackground());
                commandHandler.setFlag(4);
                break;
            case 3:
                frameDelay = 60;
                gameView.setMuted(true);
                progressScreen.setFlag(4);
                progressScreen.setFlag(32);
                screens[1] = progressScreen;
                screens[11] = commandHandler;
                commandHandler.showImageBanner(gameData.getBackground());
                commandHandler.setFlag(4);
                // resumed chooses continueCommand, which goes to state 12 to reopen the paused
                // game, instead of startCommand.
                commandHandler.setCommands(resumed ? continueCommand : startCommand, menuCommand);
                break;
            case 4:
            case 6:
                frameDelay = 60;
                commandHandler.setFlag(4);
                commandHandler.showColorBanner(0);
                commandHandler.setCommands(null, backCommand);
                activeMenu.setFlag(32);
                break;
            case 5:
                // States 5, 7, 9 and 11 each build a new activeMenu from gameData strings, put it
                // in slot 10 and segments[4], and load through showGameScreen; event 3 then shows
                // it in state 4, 6, 8 or 10.
                activeMenu = new MenuScreen((byte) 1, gameData.getString(1, 22), gameData.getString(0, 13));
                activeMenu.onEvent((byte) 10);
                activeMenu.setFlag(4096);
                activeMenu.setMargins(2, 2, 2, 21);
                activeMenu.setSpacing(2);
                activeMenu.setFlag(131072);
                screens[10] = activeMenu;
                segments[4] = activeMenu;
                showGameScreen();
                break;
            case 7:
                activeMenu = new MenuScreen((byte) 1, gameData.getString(1, 21), gameData.getString(1, 17));
                activeMenu.onEvent((byte) 10);
                activeMenu.setMargins(2, 2, 2, 21);
                activeMenu.setSpacing(2);
                activeMenu.setFlag(131072);
                screens[10] = activeMenu;
                segments[4] = activeMenu;
                showGameScreen();
                break;
            case 8:
                frameDelay = 60;
                commandHandler.setFlag(4);
                commandHandler.showColorBanner(0);
                commandHandler.setCommands(gameSaved ? againCommand : null, backCommand);
                gameSaved = false;
                // The summary menu's cursor is placed for state 8, and the menu becomes visible
                // through flag 32.
                activeMenu.setCursor(126, 131);
                activeMenu.setFlag(32);
                break;
            case 9:
                activeMenu = new MenuScreen((byte) 1, gameData.getString(1, 20), gameData.getSummary());
                activeMenu.onEvent((byte) 10);
                activeMenu.setFlag(128);
                activeMenu.setMargins(5, 5, 5, 23);
                screens[10] = activeMenu;
                segments[4] = activeMenu;
                showGameScreen();
                break;
            case 10:
                frameDelay = 60;
                // Row 1 is both the first shown row and the selected row.
                activeMenu.setFirstVisible(1);
                activeMenu.setSelected(1);
                activeMenu.setCursor(120, 129);
                activeMenu.setFlag(32);
                commandHandler.showColorBanner(0);
                commandHandler.setCommands(changeCommand, cancelCommand);
                break;
            case 11:
                activeMenu = new MenuScreen((byte) 2, gameData.getString(1, 19), gameData.getString(1, 14));
                activeMenu.onEvent((byte) 10);
                activeMenu.setMargins(10, 5, 10, 23);
                activeMenu.setSpacing(10);
                // The settings menu cycles these values in place.
                activeMenu.setFrames(15, 9, settings);
                screens[10] = activeMenu;
                segments[4] = activeMenu;
                showGameScreen();
                break;
            case 12:
                // The progress panel and all menu data are released before game.dat loads;
                // showGameScreen below puts loadScreen back into slot 5.
                releaseProgress();
                screens[5] = loadScreen;
                loadScreen.setFlag(12);
                commandHandler.setCommands(null, null);
                commandHandler.showImageBanner(gameData.getBackground());
                commandHandler.setFlag(4);
                gameView.refresh();
                unloadMain();
                dataReady = false;
                if (!resumed) {
                    gameData.rebuildTables();
                    subState = 0;
                }
                // /game.dat loads only after unloadMain has released data group 1.
                gameData.loadData((byte) 2, "/game.dat");
                roadScene = new RoadScene(this);
                boardScreen = new SkaterScene(this);
                obstacleScreen = new ObstacleScreen(this);
                obstacleScene = new ObstacleScene(this);
                scoreView = new ScoreCounter();
                overlay = new ScrollBanner();
                hudLayer = new ScoreBanner(this);
                // Layers go into slots 6 to 9 and 12 to 14, so the road paints first and the
                // overlay last, with the command bar in slot 11 between them.
                screens[6] = roadScene;
                screens[12] = boardScreen;
                screens[8] = obstacleScreen;
                screens[9] = obstacleScene;
                screens[7] = scoreView;
                screens[14] = overlay;
                screens[13] = hudLayer;
                segments[5] = roadScene;
                segments[6] = boardScreen;
                segments[7] = obstacleScreen;
                segments[8] = obstacleScene;
                segments[9] = scoreView;
                segments[10] = overlay;
                segments[11] = hudLayer;
                showGameScreen();
                break;
            case 13:
                frameDelay = 60;
                screens[11] = commandHandler;
                commandHandler.showColorBanner(6310714);
                commandHandler.setPanel(23, 64, true);
                commandHandler.setFlag(4);
                // A resumed game goes straight to pause; its layers get both paint passes so the
                // whole scene is drawn beneath the overlay.
                if (resumed) {
                    changeState(15);
                    hudLayer.setFlag(12);
                    obstacleScene.setFlag(12);
                    roadScene.setFlag(12);
                    boardScreen.setFlag(12);
                    scoreView.setFlag(12);
                    obstacleScreen.setFlag(12);
                    break;
                }
                // A new game sets up the round data and makes its layers visible; refreshGameData
                // makes the HUD visible too.
                refreshGameData();
                obstacleScene.setFlag(32);
                roadScene.setFlag(32);
                boardScreen.setFlag(32);
                scoreView.setFlag(32);
                obstacleScreen.setFlag(32);
                break;
            case 14:
                gameView.setMuted(false);
                // Coming from state 13 hides the intro HUD and puts the board into mode 7; coming
                // from pause hides the overlay.
                if (previousState == 13) {
                    hudLayer.clearFlag(32);
                    boardScreen.setMode((byte) 7);
                }
                if (previousState == 15) {
                    overlay.clearFlag(32);
                }
                commandHandler.setCommands(pauseCommand, backCommand);
                break;
            case 15:
                // Pausing mutes sound, which state 14 unmutes again.
                gameView.setMuted(true);
                commandHandler.setCommands(playCommand, backCommand);
                overlay.setFlag(32);
                resumed = true;
                break;
            case 16:
                // subState 0 stops the obstacle checks in the play tick while the game-over slide
                // runs.
                subState = 0;
                hudLayer.startSlide((byte) 4);
                hudLayer.setFlag(32);
                commandHandler.setCommands(null, null);
                commandHandler.setFlag(4);
                gameView.setMuted(true);
                break;
            case 17:
                frameDelay = 60;
                screens[10] = infoMenu;
                commandHandler.showColorBanner(0);
                commandHandler.setFlag(4);
                commandHandler.setCommands(selectCommand, null);
                // Row 0 shows a gameData label followed by the value of intVars[22], the same
                // value that name entry shows.
                infoMenu.setItemLabel(0, new StringBuffer()
                        .append(gameData.getString(1, 13))
                        .append(" ").append(gameData.intVars[22]).toString());
                infoMenu.getItemOffsetsX()[0] = 0;
                // Choices start at row 2, matching the subtraction in handleCommand.
                infoMenu.setFirstVisible(2);
                infoMenu.setSelected(2);
                infoMenu.setCursor(126, 130);
                infoMenu.setFlag(32);
                break;
            case 18:
                screens[10] = nameMenu;
                // Name entry starts from the last stored player name.
                nameMenu.setWord(gameData.playerName);
                nameMenu.setSelected(0);
                commandHandler.setCommands(saveCommand, backCommand);
                nameMenu.setItemLabel(1, new StringBuffer()
                        .append("^ ")
                        .append(String.valueOf(gameData.intVars[22]))
                        .append(" ^").toString());
                nameMenu.setFlag(32);
                break;
            case 19:
                commandHandler.setCommands(null, backCommand);
                screens[10] = dialogMenu;
                dialogMenu.setFlag(32);
                break;
            case 21:
                popupMenu.getItemOffsetsX()[0] = 0;
                popupMenu.setFirstVisible(2);
                popupMenu.setSelected(2);
                screens[10] = popupMenu;
                popupMenu.setCursor(120, 129);
                popupMenu.setFlag(32);
                commandHandler.showColorBanner(0);
                commandHandler.setFlag(4);
                commandHandler.setCommands(selectCommand, null);
                break;
            case 22:
                frameDelay = 60;
                commandHandler.showImageBanner(gameData.getBackground());
                commandHandler.setFlag(4);
                commandHandler.setCommands(selectCommand, backCommand);
                skateSelect.setFlag(32);
                break;
            case 23:
                skateSelect = new ScrollPanel(gameData.byteVars[2], this);
                screens[3] = skateSelect;
                segments[4] = skateSelect;
                showGameScreen();
                break;
            case 24:
                frameDelay = 60;
                heroSelect.setFlag(32);
                commandHandler.showImageBanner(gameData.getBackground());
                commandHandler.setFlag(4);
                commandHandler.setCommands(selectCommand, backCommand);
                break;
            case 25:
                createMenus();
                // Both modes make a new progress panel for the title state; only mode 0 builds the
                // three result menus.
                if (menuMode == 1) {
                    createProgress();
                }
                if (menuMode == 0) {
                    createProgress();
                    nameMenu = new MenuScreen((byte) 3, gameData.getString(1, 23), gameData.getString(1, 12));
                    nameMenu.onEvent((byte) 10);
                    nameMenu.setFlag(4224);
                    nameMenu.setMargins(10, 10, 10, 27);
                    segments[12] = nameMenu;
                    dialogMenu = new MenuScreen((byte) 1, "", gameData.getString(1, 11));
                    dialogMenu.onEvent((byte) 10);
                    dialogMenu.setSpacing(10);
                    dialogMenu.setFlag(12544);
                    segments[13] = dialogMenu;
                    infoMenu = new MenuScreen((byte) 0, gameData.getString(1, 24), gameData.getString(1, 10));
                    infoMenu.onEvent((byte) 10);
                    infoMenu.setFlag(128);
                    infoMenu.setMargins(5, 5, 5, 23);
                    segments[14] = infoMenu;
                }
                showGameScreen();
                break;
            case 26:
                createProgress();
                showGameScreen();
                break;
            case 27:
                heroSelect = new TitleScene();
                screens[4] = heroSelect;
                segments[3] = heroSelect;
                showGameScreen();
                break;
        }

        transitioning = false;
    }

    /**
     * Shared entry step of every loading state: loadScreen goes into slot 5 with both paint
     * passes, the commands are cleared, gameData recounts, and frameDelay drops to 1.
     */
    private void showGameScreen() {
        loadScreen.setFlag(12);
        screens[5] = loadScreen;
        commandHandler.setCommands(null, null);
        commandHandler.setFlag(4);
        gameData.recount();
        frameDelay = 1;
    }

    private void createProgress() {
        progressScreen = new ProgressPanel();
        screens[1] = progressScreen;
        segments[0] = progressScreen;
    }

    /**
     * Frees the progress panel before the game data loads in state 12.
     */
    private void releaseProgress() {
        screens[1] = null;
        progressScreen = null;
        System.gc();
    }

    /**
     * popupMenu takes slot 10 at once, while textMenu is kept only in segments until state 21
     * shows it.
     */
    private void createMenus() {
        mainMenu = new MenuScene(this, true);
        screens[2] = mainMenu;
        segments[1] = mainMenu;
        popupMenu = new MenuScreen((byte) 0, gameData.getString(1, 18), gameData.getString(1, 9));
        popupMenu.onEvent((byte) 10);
        popupMenu.setFlag(65536);
        popupMenu.setMargins(10, 5, 10, 23);
        popupMenu.setSpacing(10);
        screens[10] = popupMenu;
        segments[2] = popupMenu;
        textMenu = new MenuScreen((byte) 1, "", gameData.getString(1, 16));
        textMenu.onEvent((byte) 10);
        textMenu.setSpacing(10);
        textMenu.setFlag(12544);
        segments[15] = textMenu;
        heroSelect = new TitleScene();
        screens[4] = heroSelect;
        segments[3] = heroSelect;
    }

    /**
     * Starts a round from intVars[38]. scoreView.begin receives the old intVars[39] before
     * it is reset.
     */
    private void refreshGameData() {
        hudLayer.updateScoreText();
        hudLayer.startSlide((byte) 1);
        // Road speed and the score view both use the round number in intVars[38].
        roadScene.setSpeed(gameData.intVars[38]);
        scoreView.begin(gameData.intVars[38], gameData.intVars[39]);
        // The colour is set here only for round 1; later rounds set it in startRound.
        if (gameData.intVars[38] == 1) {
            roadScene.setColor((gameData.intVars[38] - 1) % 11, true);
        }
        obstacleScreen.launch();
        obstacleScene.resetLevel();
        boardScreen.updateSpeed();
        // The pass counters are reset only after begin has read the old intVars[39].
        gameData.intVars[39] = 0;
        gameData.intVars[40] = 0;
        hudLayer.setFlag(32);
    }

    /**
     * Clears every slot, shows loadScreen in slot 5 and the command bar in slot 11, and swaps data
     * group 2 for /main.dat. The caller must then enter a loading state, as states 14, 15 and 16
     * do with state 25.
     */
    private synchronized void unloadGame() {
        for (int i = 0; i < 15; i++) {
            screens[i] = null;
        }
        boardScreen = null;
        roadScene = null;
        hudLayer = null;
        overlay = null;
        scoreView = null;
        obstacleScreen = null;
        obstacleScene = null;
        commandHandler.setPanel(18, 70, false);
        loadScreen.ensureBackground();
        screens[5] = loadScreen;
        loadScreen.setFlag(12);
        // refresh runs before the data swap, with loadScreen already placed and flagged.
        gameView.refresh();
        gameData.unloadData((byte) 2);
        screens[11] = commandHandler;
        commandHandler.showImageBanner(gameData.getBackground());
        commandHandler.setFlag(4);
        gameData.loadData((byte) 1, "/main.dat");
    }

    /**
     * Drops every main-menu screen and data group 1 but keeps the command bar in slot 11; state 12
     * calls it just before /game.dat loads.
     */
    private void unloadMain() {
        for (int i = 0; i < 15; i++) {
            screens[i] = null;
        }
        screens[11] = commandHandler;
        mainMenu = null;
        popupMenu = null;
        textMenu = null;
        heroSelect = null;
        nameMenu = null;
        dialogMenu = null;
        infoMenu = null;
        gameData.release();
        loadScreen.release();
        gameData.setImages(null);
        gameData.unloadData((byte) 1);
    }

    /**
     * Switches on the state being left, which is still in state, and for state 15 also on the
     * target.
     */
    public final void leaveState(int target) {
        switch (state) {
            case 0:
                screens[0] = null;
                splashScreen = null;
                break;
            case 2:
                mainMenu.clearFlag(32);
                break;
            case 3:
                progressScreen.clearFlag(32);
                break;
            case 5:
            case 7:
            case 9:
            case 11:
            case 12:
            case 23:
            case 25:
            case 26:
            case 27:
                // Each loading state removes loadScreen from slot 5 when it ends.
                screens[5] = null;
                break;
            case 8:
            case 10:
                // States 8 and 10 drop the shared menu here; states 4 and 6 drop it in
                // handleCommand.
                screens[10] = null;
                activeMenu = null;
                break;
            case 15:
                // Only resuming play clears resumed; leaving for loading state 25 keeps it.
                if (target == 14) {
                    resumed = false;
                }
                break;
            case 24:
                if (heroSelect != null) {
                    heroSelect.clearFlag(32);
                }
                break;
        }
    }

    /**
     * Loads both data files, builds the commands and the load screen, and snapshots settings.
     * segments must be set before createProgress.
     */
    private void init() {
        random = new java.util.Random(System.currentTimeMillis());
        gameData = GameAssets.getInstance();
        gameData.init(this);
        segments = gameData.getSegments();
        // Both data groups are loaded here: group 1 from /main.dat and group 2 from /game.dat.
        gameData.loadData((byte) 1, "/main.dat");
        gameData.loadData((byte) 2, "/game.dat");
        gameData.getBackground();
        // Sound is set up from byteVars[15] equal to 1 and from byteVars[13], the same values the
        // settings cancel path reapplies.
        gameView.loadSounds(gameData.byteVars[15] == 1, gameData.byteVars[13]);
        commandHandler.loadMenu();
        // A lower priority number ranks higher.
        backCommand = new Command(gameData.getString(0, 0), Command.BACK, 12);
        againCommand = new Command(gameData.getString(0, 1), Command.OK, 2);
        saveCommand = new Command(gameData.getString(0, 2), Command.OK, 2);
        resumeCommand = new Command(gameData.getString(0, 3), Command.OK, 3);
        selectCommand = new Command(gameData.getString(0, 4), Command.OK, 4);
        startCommand = new Command(gameData.getString(0, 5), Command.OK, 5);
        pauseCommand = new Command(gameData.getString(0, 6), Command.OK, 6);
        playCommand = new Command(gameData.getString(0, 7), Command.OK, 7);
        menuCommand = new Command(gameData.getString(0, 8), Command.EXIT, 9);
        changeCommand = new Command(gameData.getString(0, 9), Command.OK, 10);
        exitGameCommand = new Command(gameData.getString(0, 10), Command.EXIT, 12);
        // The cancel label is padded with one space on each side.
        cancelCommand = new Command(new StringBuffer()
                .append(" ")
                .append(gameData.getString(0, 11))
                .append(" ").toString(), Command.EXIT, 13);
        continueCommand = new Command(gameData.getString(0, 12), Command.OK, 16);
        loadScreen = new SplashScreen();
        // Every offset of loadScreen, from 0 to getLength() - 1, is set once.
        for (int i = 0; i < loadScreen.getLength(); i++) {
            loadScreen.setOffset(i);
        }
        loadScreen.setFlag(32);
        // Taken after the data files are loaded, so the menu starts from the loaded values.
        settings = new byte[4];
        settings[1] = gameData.byteVars[13];
        settings[2] = gameData.byteVars[14];
        settings[3] = gameData.byteVars[15];
    }

}
