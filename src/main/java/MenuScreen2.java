/*
 * Main menu screen that paints the splash image, a shaking logo and an ItemWheel, and turns FIRE
 * into actions based on which menu the wheel holds. Menu numbers are -1 for the
 * GameSettings.menuItems list, 0 main, 1 difficulty, 2 settings, 3 language and 4 vibration, each
 * with its own handler. Most handlers move between menus through showMenu or refreshMenu. The
 * chosen difficulty is kept in speed and passed with the item index to GameCanvas.showGameplay.
 */
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class  MenuScreen2 extends BaseScreen
{
    /**
     * indexed [language][menu][item]; language follows Settings.language, 0 Vietnamese and 1 English,
     * and menu is the number passed to showMenu.
     */
    public static String MENU_TEXTS[][][];
    /**
     * Holds the bytes last returned by GameUtil.loadProgress: bytes 0 and 1 give a level and byte
     * 2 a speed.
     */
    public byte recordData[];
    /**
     * High-score data from GameUtil.loadHighScores, handed to the HighScoreScreen built in the
     * constructor.
     */
    public byte menuData[][];
    public static Image splashImage;
    public static Image danceImage;
    public int screenWidth;
    public int screenHeight;
    private int danceX;
    private int danceY;
    private Random random;
    private long frameCount;
    /**
     * Value passed to showGameplay: Easy sets 3, Medium 2 and Hard 1; it starts at 1.
     */
    private int speed;
    public ItemWheel menu;

    public final void render(Graphics g)
    {
        g.drawImage(splashImage, screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
        // danceX and danceY come from update, so the logo shakes around its anchor at y 60.
        g.drawImage(danceImage, screenWidth / 2 +  danceX, 60 +  danceY, Graphics.HCENTER | Graphics.VCENTER);
        menu.paint(g);
    }

    public MenuScreen2(int screenWidth, int screenHeight)
    {
        speed = 1;
        random = new Random();
        splashImage = GameUtil.loadImage("/splash.png");
        danceImage = GameUtil.loadImage("/mobiledance.png");
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        // must come before the ItemWheel and HighScoreScreen are built, since they read
        // Settings.language and menuData.
        loadResources();
        initMenuText();
        menu = new ItemWheel(0, 191, this.screenWidth, 3, Settings.language);
        GameCanvas.highScoreTable = new HighScoreScreen(menuData);
    }

    private void loadResources()
    {
        try
        {
            Settings.load();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        menuData = GameUtil.loadHighScores();
        GameSettings.getInstance().load();
    }

    private static void initMenuText()
    {
        MENU_TEXTS = new String[][][] {
            {
                {
                    "Chơi mới", "Mở Game", "Cấu hình", "\u0110i\u1ec3m cao", "H\u01B0\u1edbng d\u1eabn", "Gi\u1edbi thi\u1ec7u", "Tho\u00e1t"
                }, {
                    "Dễ", "Trung bình", "Khó", "Trở về"
                }, {
                    "Ngôn ngữ", "Rung", "Trở về"
                }, {
                    "Ti\u1ebfng Vi\u1ec7t", "English", "Tr\u1edf v\u1ec1"
                }, {
                    "Tắt", "Mở", "Trở về"
                }
            }, {
                {
                    "New Game", "Load Game", "Settings", "High Scores", "Help", "About Us", "Quit"
                }, {
                    "Easy", "Medium", "Hard", "Back"
                }, {
                    "Language", "Vibrator", "Back"
                },
                {
                    "Ti\u1ebfng Vi\u1ec7t", "English", "Back"
                },
                {
                    "Off", "On", "Back"
                }
            }
        };
    }

    public final void keyPressed(int keyCode)
    {
        // FIRE selects, UP and DOWN turn the wheel.
        switch(GameCanvas.instance.getGameAction(keyCode))
        {
        case Canvas.FIRE:
            // startIndex says which menu the wheel holds and centerIndex gives the highlighted
            // item; a group with no case is ignored.
            int group = menu.startIndex;
            int selected = menu.centerIndex();
            switch(group)
            {
            case -1: 
                onSongSelect(selected);
                break;

            case 0:
                onMainMenuSelect(selected);
                break;

            case 1:
                onDifficultySelect(selected);
                break;

            case 2:
                onOptionsSelect(selected);
                break;

            case 3:
                onLanguageSelect(selected);
                break;

            case 4:
                onVibrationSelect(selected);
                break;
            }
            break;

        case Canvas.UP:
            menu.reverseSpin();
            break;

        case Canvas.DOWN:
            menu.forwardSpin();
            break;
        }
    }

    public final void goBack()
    {
        GameCanvas.currentScreen = GameCanvas.mainMenu;
    }

    private void onSongSelect(int i)
    {
        // The last menuItems entry is the extra back slot, so only lower indexes start play, after
        // which the wheel is set back to the main menu. The back entry returns to the difficulty
        // menu.
        if(i < GameSettings.getInstance().menuItems.length - 1)
        {
            GameCanvas.showGameplay(i, speed);
            showMenu(0);
        } else
        {
            showMenu(1);
        }
    }

    private void onVibrationSelect(int i)
    {
        if(i == 2)
        {
            showMenu(2);
        } else
        {
            // Any other item is stored as the vibration setting, 0 for the first label and 1 for
            // the second, and the wheel stays on this menu.
            Settings.vibration = (byte)i;
        }
    }

    private void onLanguageSelect(int i)
    {
        if(i == 2)
        {
            showMenu(2);
        } else
        {
            // Menu 3 is shown again after the store, so its labels switch to the new language at
            // once.
            Settings.language = (byte)i;
            showMenu(3);
        }
    }

    private void onOptionsSelect(int i)
    {
        switch(i)
        {
        case 0:
            showMenu(3);
            return;

        case 1:
            showMenu(4);
            return;

        case 2:
            showMenu(0);
            return;
        }
    }

    private void onDifficultySelect(int i)
    {
        switch(i)
        {
        case 0:
            speed = 3;
            break;

        case 1:
            speed = 2;
            break;

        case 2:
            speed = 1;
            break;

        case 3:
            showMenu(0);
            return;

        default:
            break;
        }
        // After any difficulty is picked, the wheel shows the menuItems list; the back entry
        // returns early without it.
        refreshMenu();
    }

    public final void refreshMenu()
    {
        int count = GameSettings.getInstance().menuItems.length;
        // Writes the back label, in the current language, into the extra slot GameSettings.load
        // leaves at the end, then gives the list to the wheel as group -1.
        GameSettings.getInstance().menuItems[count - 1] = Settings.language != 1 ? "Trở về" : "Back";
        menu.setItems(Settings.language, -1, GameSettings.getInstance().menuItems);
    }

    private void onMainMenuSelect(int i)
    {
        switch(i)
        {
        case 0:
            // Clears the in-memory name and score before the name entry screen is shown.
            GameSettings.getInstance().playerName = "";
            GameSettings.getInstance().highScore = 0;
            GameCanvas.showNameEntry();
            return;

        case 1:
            // Load Game does nothing while playerName is empty. Bytes 0 and 1 form a big-endian
            // level with the low byte masked to unsigned, so 1 and 44 give 300. The local speed
            // from byte 2 shadows the field, which stays unchanged.
            if(!GameSettings.getInstance().playerName.equals(""))
            {
                recordData = GameUtil.loadProgress();
                int level = (recordData[0] << 8) + (recordData[1] & 0xff);
                byte speed = recordData[2];
                GameCanvas.showGameplay(level, speed);
            }
            return;

        case 2:
            showMenu(2);
            return;

        case 3:
            GameCanvas.showHighScores();
            return;

        case 4:
            GameCanvas.showHelp();
            return;

        case 5:
            GameCanvas.showAbout();
            return;

        case 6:
            confirmQuit();
            return;
        }
    }

    private void confirmQuit()
    {
        String messageVi = "B\u1ea1n c\u00f3 ch\u1eafc ch\u1eafn mu\u1ed1n tho\u00e1t kh\u00f4ng ?";
        String messageEn = "Are you sure to quit ?";
        // The Vietnamese text is used unless Settings.language is 1.
        String message = Settings.language != 1 ? messageVi : messageEn;
        GameCanvas.showMessage(message, this, true);
    }

    public final void update()
    {
        // Random.nextInt may be negative, so % 10 gives -9 to 9. On odd frames the offsets are cut
        // further with % 5, so -7 becomes -2 and 8 becomes 3.
        danceX = random.nextInt() % 10;
        danceY = random.nextInt() % 10;
        frameCount++;
        if(frameCount % 2L == 1L)
        {
            danceX %= 5;
            danceY %= 5;
        }
    }

    public final void showMenu(int type)
    {
        // labels come from the language in Settings.language.
        menu.select(Settings.language, type);
    }

    public final void quit()
    {
        DancingMid.instance.shutdown();
    }


}
