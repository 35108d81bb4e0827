package app.resources;

/**
 * The type String res.
 */
public abstract class StringRes {
    /**
     * The constant stringOne.
     */
    public static int stringOne=2132017307;

    /**
     * The constant stringTwo.
     */
    public static int stringTwo=2132017308;

    /**
     * The constant stringThree.
     */
    public static int stringThree=2132017309;

    /**
     * The constant stringFour.
     */
    public static int stringFour=2132017310;

    /**
     * The constant stringFive.
     */
    public static int stringFive=2132017311;

    /**
     * The constant stringSix.
     */
    public static int stringSix=2132017312;

    /**
     * The constant stringSeven.
     */
    public static int stringSeven=2132017313;

    /**
     * The constant stringEight.
     */
    public static int stringEight=2132017314;

    /**
     * The constant stringNine.
     */
    public static int stringNine=2132017316;

    /**
     * The constant stringTen.
     */
    public static int stringTen=2132017317;

    /**
     * The constant stringEleven.
     */
    public static int stringEleven=2132017318;

    /**
     * The constant stringTwelve.
     */
    public static int stringTwelve=2132017319;

    /**
     * The constant stringThirteen.
     */
    public static int stringThirteen=2132017320;

    /**
     * The constant stringFourteen.
     */
    public static int stringFourteen=2132017321;

    /**
     * The constant stringFifteen.
     */
    public static int stringFifteen=2132017322;

    /**
     * The constant stringSixteen.
     */
    public static int stringSixteen=2132017323;

    /**
     * The constant stringSeventeen.
     */
    public static int stringSeventeen=2132017324;

}
