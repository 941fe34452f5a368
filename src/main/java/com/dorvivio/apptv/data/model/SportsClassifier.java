/*
 * Keyword tables that map stream and event text to a sport, soccer competition, pay-per-view kind
 * or fixture shape, plus sportOf, which classifies one live stream. The class is abstract and all
 * of its members are static, so it is used without an instance. sportOf builds one upper-case
 * string with textOf, drops adult groups and excluded genres, and then returns the id of the first
 * SPORTS entry whose regex occurs anywhere in that string. The upper-case tables only work against
 * upper-cased text such as textOf gives; TITLE_COMPS holds lower-case patterns, so it only matches
 * lower-case text.
 */
package com.dorvivio.apptv.data.model;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import kotlin.Pair;
import kotlin.text.Regex;

/**
 * Classifies a stream or an event by its sport or competition, from the
 * title/group text alone.
 */
public abstract class SportsClassifier {

    /**
     * Checked before the sport tables, so a genre word vetoes any sport keyword. For example, "SKY
     * SPORTS MOVIES" yields null even though "SPORT" appears.
     */
    public static final Regex exclude = new Regex("ENTERTAIN|CINEMA|MOVIE|KIDS|MUSIC|SERIES");

    /** Live-stream sports, checked in order by {@link #sportOf}; the first match wins. */
    public static final List<SportDef> SPORTS = Arrays.asList(
            new SportDef("soccer", "⚽ Soccer", new Regex(
                    "SOCCER|FUTBOL|FÚTBOL|LALIGA|LA LIGA|UEFA|CHAMPIONS|LIGA DE CAMPEONES|FIFA|WC ?26|WORLD CUP|"
                            + "\\bMLS\\b|GOL ?TV|TUDN|WIN SPORTS|BETPLAY|BUNDESLIGA|\\bSERIE A\\b|CALCIO|LIGUE 1|"
                            + "LIBERTADORES|SUDAMERICANA|CONMEBOL|PREMIER LEAGUE|\\bEPL\\b|\\bBEIN\\b")),
            new SportDef("basket", "🏀 Basketball", new Regex("\\bNBA\\b|BASKET|BALONCESTO")),
            new SportDef("nfl", "🏈 Am. Football", new Regex("\\bNFL\\b")),
            new SportDef("baseball", "⚾ Baseball", new Regex("\\bMLB\\b|MILB|B[EÉ]ISBOL")),
            new SportDef("hockey", "🏒 Hockey", new Regex("\\bNHL\\b|HOCKEY")),
            new SportDef("tennis", "🎾 Tennis", new Regex("TENNIS|\\bATP\\b|\\bWTA\\b")),
            new SportDef("motor", "🏎 Motorsport", new Regex("\\bF1\\b|FORMULA 1|MOTOGP|NASCAR|GRAND PRIX")),
            new SportDef("combat", "🥊 Combat", new Regex("\\bUFC\\b|BOXING|BOXEO|\\bWWE\\b|\\bMMA\\b|FIGHT")),
            new SportDef("golf", "⛳ Golf", new Regex("GOLF")),
            new SportDef("cricket", "🏏 Cricket", new Regex("CRICKET")),
            new SportDef("rugby", "🏉 Rugby", new Regex("RUGBY")),
            new SportDef("other", "🏆 Other sports", new Regex("SPORT|DEPORT|ESPN|EUROSPORT|DAZN|ARENA")));

    /** Soccer competitions. */
    public static final List<SportDef> SOCCER_COMPS = Arrays.asList(
            new SportDef("laliga", "La Liga", new Regex("LALIGA|LA LIGA")),
            new SportDef("ucl", "Champions League", new Regex("UEFA|CHAMPIONS|LIGA DE CAMPEONES")),
            new SportDef("epl", "Premier League", new Regex("PREMIER LEAGUE|\\bEPL\\b")),
            new SportDef("wc26", "World Cup 26", new Regex("FIFA|WC ?26|WORLD CUP")),
            new SportDef("betplay", "Liga BetPlay", new Regex("WIN SPORTS|BETPLAY")),
            new SportDef("seriea", "Serie A", new Regex("\\bSERIE A\\b|CALCIO")),
            new SportDef("bundesliga", "Bundesliga", new Regex("BUNDESLIGA")),
            new SportDef("ligue1", "Ligue 1", new Regex("LIGUE 1")),
            new SportDef("mls", "MLS", new Regex("\\bMLS\\b")),
            new SportDef("conmebol", "Libertadores", new Regex("LIBERTADORES|SUDAMERICANA|CONMEBOL")),
            new SportDef("bein", "beIN Sports", new Regex("\\bBEIN\\b")));

    /** Competition labels paired with lower-case patterns for event titles, most specific first. */
    public static final List<Pair<String, Regex>> TITLE_COMPS = Arrays.asList(
            new Pair<>("Champions League", new Regex("champions league|liga de campeones")),
            new Pair<>("Europa League", new Regex("europa league")),
            new Pair<>("Community Shield", new Regex("community shield")),
            new Pair<>("FA Cup", new Regex("\\bfa cup\\b")),
            new Pair<>("Carabao Cup", new Regex("carabao|\\befl cup\\b")),
            new Pair<>("Copa del Rey", new Regex("copa del rey")),
            new Pair<>("Copa América", new Regex("copa am[eé]rica")),
            new Pair<>("La Liga", new Regex("\\bla ?liga\\b")),
            new Pair<>("Premier League", new Regex("premier league")),
            new Pair<>("Serie A", new Regex("\\bserie a\\b")),
            new Pair<>("Bundesliga", new Regex("bundesliga")),
            new Pair<>("Ligue 1", new Regex("ligue 1")),
            new Pair<>("World Cup", new Regex("world cup|fifa")),
            new Pair<>("Libertadores", new Regex("libertadores|sudamericana")),
            new Pair<>("NBA", new Regex("\\bnba\\b")),
            new Pair<>("NFL", new Regex("\\bnfl\\b")),
            new Pair<>("MLB", new Regex("\\bmlb\\b")),
            new Pair<>("NHL", new Regex("\\bnhl\\b")),
            new Pair<>("F1 / MotoGP", new Regex("formula 1|\\bf1\\b|motogp|grand prix")),
            new Pair<>("UFC / Boxing", new Regex("\\bufc\\b|boxing|boxeo")));

    /**
     * A fixture title looks like "Home vs Away", "Home - Away" or "Home x Away":
     * the separator has to stand between words.
     */
    public static final Regex matchPattern = new Regex("\\bvs?\\.?\\s|\\s[-–]\\s|\\sx\\s");

    /** Marks a pay-per-view event. */
    public static final Regex ppvPattern = new Regex("\\bPPV\\b|EVENT ONLY|LIVE EVENTS?");

    /** Kinds of pay-per-view event, most specific first; "otherppv" never matches. */
    public static final List<SportDef> PPV_TYPES = Arrays.asList(
            new SportDef("fight", "🥊 Fights & Wrestling", new Regex("\\bUFC\\b|BOX|\\bWWE\\b|\\bMMA\\b|FIGHT|\\bPSF\\b")),
            new SportDef("soccerppv", "⚽ Soccer events", new Regex("FIFA|UEFA|SOCCER|FUTBOL|WC ?26|WORLD CUP|MATCH")),
            new SportDef("concert", "🎤 Concerts & Shows", new Regex("CONCERT|MUSIC|FESTIVAL")),
            new SportDef("otherppv", "🎟 Other events", new Regex(".^")));

    /**
     * The sport id a live stream broadcasts, or null for adult, excluded or
     * non-sport streams. Latin ESPN / Fox Sports streams count as soccer.
     */
    public static String sportOf(Channel c) {
        // An adult group stops classification before any keyword is examined.
        if (ChannelKt.isAdultGroup(c.getGroupTitle())) return null;
        String text = textOf(c);
        // Matches anywhere in the name or the group title, so a channel in a group containing
        // "KIDS" is rejected whatever its name says.
        if (exclude.containsMatchIn(text)) return null;
        // Must come before the table loop: for "ESPN 2" in group "LATIN" the text is "ESPN 2
        // LATIN", which no soccer pattern matches, so the loop would return "other" through the
        // ESPN keyword. Checking here returns "soccer" instead.
        if (text.contains("LATIN") && (text.contains("ESPN") || text.contains("FOX SPORT"))) return "soccer";
        // Order decides overlaps. "BEIN SPORTS" matches the soccer entry through \bBEIN\b before
        // "other" could match SPORT, and "other" comes last as the catch-all.
        for (SportDef d : SPORTS) if (d.pattern.containsMatchIn(text)) return d.id;
        // Reached when no entry matches, so the stream is treated as non-sport.
        return null;
    }

    /**
     * Joins the name and the group title with a space, using an empty group when it is null.
     * Upper-casing with Locale.ROOT avoids locale-specific case rules, so "fútbol" becomes
     * "FÚTBOL" and matches the soccer pattern.
     */
    public static String textOf(Channel c) {
        return (c.getName() + " " + (c.getGroupTitle() != null ? c.getGroupTitle() : ""))
                .toUpperCase(Locale.ROOT);
    }
}
