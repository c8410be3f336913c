package veldelio.connect4;

/**
 * Shared strings, menu lists and font metrics.
 */
public interface GlobalDefs {
	
	// Define working constants for menu selection 
	//  and other switches
	 public static final String SOLO_PLAY 	 = "Solo Play";
	 public static final String PASS_PLAY 	 = "Pass Play";
	 public static final String OPTIONS 	 = "Options";
	 public static final String HELP 		 = "Help";
	 public static final String EXIT 		 = "Exit";
	 	 
	 public static final String PLAY_BLACK  = "Play Black";
	 public static final String PLAY_RED 	 = "Play Red";
	 
	 public static final String LEVEL_0 	 = "Level: Casual";
	 public static final String LEVEL_1 	 = "Level: Good";
	 public static final String LEVEL_2 	 = "Level: Expert";
	 
	 public static final String SOUND_OFF 	 = "Sound: Off";
	 public static final String SOUND_ON 	 = "Sound: On";
	 
	 public static final String QUIT_GAME 	 = "Quit Game";
	 public static final String QUIT_YESNO  = "Quit?";
	 public static final String YES 		 = "YES";
	 public static final String NO 			 = "NO";
	 public static final String GAME_PAUSED  = "Game Paused";
	 public static final String HIT_ANY_KEY  = "Hit Any Key!";
	 public static final String RESUME_GAME  = "Resume Game";
	  
	 public static final String BLACK 		 = "BLACK";
	 public static final String RED 		 = "RED";
	 public static final String ALIAS 	     = "Alias:";
	 public static final String OPPONENT 	 = "Opponent: ";
	 public static final String ILLEGAL_MOVE = "Illegal Move!";
	 public static final String PLEASE_WAIT  = "Please Wait!";
   
	 
// Menu list definitions
	 
	 public static final String[][] mainMenuItems = 
	 {
		 { SOLO_PLAY },
		 { PASS_PLAY }, 
		 { OPTIONS },
		 { HELP },
		 { EXIT }
	 };
	 
	 public static final String[][] soloPlayMenuItems = 
	 {
		 { PLAY_BLACK },
		 { PLAY_RED },
		 { LEVEL_0, LEVEL_1, LEVEL_2 } 
	 };	 
	 
	 public static final String[][] optionsMenuItems = 
	 {
	     { SOUND_OFF, SOUND_ON }
	 };	 
	 public static final String[][] optionsInGameMenuItems = 
	 {
	     { RESUME_GAME },
		 { SOUND_OFF, SOUND_ON },
		 { HELP },
		 { QUIT_GAME }
	 };	 
	 
	 public static final String[] splashNotice =
	 {
	     "HASBRO and its logo and",
	     "CONNECT FOUR are trademarks",
	     "of Hasbro and are used with",
	     "permission. \u00a9 2004 Hasbro."
	 };
	 public static final String[] helpNotice = 
	 {
	     "Connect four of your chips",
	     "in a horizontal, vertical,",
	     "or diagonal line before the",
	     "other player to win!",
	     "",
	     "General:",
	     "L-Soft  -prev screen",
	     "",
	     "Menu Control:",
	     "Up    -move up",
	     "Down  -move down",
	     "Fire  -select",
	     "",
	     "Left   -prev level",
	     "Right  -next level",
	     "R-Soft -next level",
	     "",
	     "Game Play:",
	     "Left   -move left",
	     "Right  -move right",
	     "Fire   -drop chip",
	     "L-Soft -In-game menu",
	     "",
	     "Contact us:",
	     "help@support.example"
	 };

	 /**
	  * Fields in an interface are implicitly public static final, even without modifiers.
	  */
	 char fontCharAlpha = ' ';
	 char fontCharOmega = 'z';
	 //                   , ,  ,  ,  ,  ,  ,  , (,  ),  ,  ,  ,  ,  ,0  , ,2  ,3  ,4  ,5  , 6 , 7 , 8 , 9 , : , ; , < , = , > , ?,  @, A, B,C ,D ,E ,F ,G ,H ,I ,J ,K ,L ,M ,N, O, P, Q, R, S, T, U, V, W, X, Y, Z, [, \, ], ^, _, `,  a,b ,c ,d ,e ,f ,g ,h ,i ,j ,k ,l ,m ,n ,o ,p ,q ,r ,s ,t ,u ,v ,w, x, y, z, {, |, }, ~, _ 
	 int [] fontCharWidths = {4,4,7,10,8,10,9,4,6,6,8,8,5,7,4,7,8,5,8,8,8,8,8,8,8,8,4,5,8,7,8,8,10,8,8,8,8,7,7,9,8,4,7,8,7,10,8,10,8,10,8,8,8,8,8,10,8,8,7,5,7,5,8,8,5,7,7,7,7,7,7,7,7,4,5,7,4,10,7,7,7,7,7,7,6,7,8,10,8,8,7,6,4,6,9};      

	 char menuOffFontCharAlpha = ' ';
	 char menuOffFontCharOmega = 'z';
	 //                       , ,  ,  ,  ,  ,  ,  , (,  ),  ,  ,  ,  ,  ,0  , ,2  ,3  ,4  ,5  , 6 , 7 , 8 , 9 , : , ; , < , = , > , ?,  @, A, B,C  ,D  ,E ,F ,G  ,H  ,I ,J ,K  ,L ,M  ,N ,O ,P ,Q  ,R  ,S  ,T  ,U  ,V  ,W  ,X  ,Y  ,Z  ,[ ,\ ,] ,^ ,_ ,`, a, b ,c ,d ,e ,f ,g ,h ,i , j,k, l,m,n,o,p,q,r,s,t,u,v,w,x,y,z,{,|,}, ~,_ 
	 int[] menuOffFontCharWidths = {1,0,0,0,0,0,0,0,0,0,0,0,5,0,5,0,0,0,0,0,0,0,0,0,0,0,7,8,0,0,0,0,0,12,11,10,11,11,11,11,12,6,8,10,9,13,11,11,11,11,10,10,10,10,12,14,11,12,13,0,0,0,0,0,0,9,9,8,9,9,8,9,8,6,7,9,6,10,9,9,9,9,8,9,8,8,9,10,10,9,9,0,0,0,0};
	 
	 char menuOnFontCharAlpha = ' ';
	 char menuOnFontCharOmega = 'z';
	 /**
	  * This shares one array with the off font, so a change to either alters both.
	  */
	 int[] menuOnFontCharWidths = menuOffFontCharWidths;
	 
}
