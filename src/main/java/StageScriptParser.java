/*
 * Turns a stage script, a text of marker-delimited sections with CRLF line ends, into runtime
 * stage data and writes it into static fields of other classes and into Stage.instance and
 * GameController.instance. parseStageScript cuts out the @phaseAllStart block and walks its
 * sections in a fixed order: scripted command lists for the stage, the actor and the post-boss
 * phase, then area triggers and their command phases, enemies, bonuses, boxes and damage areas.
 * Each command line is split into chained entries, and each entry goes through parseEvent, which
 * maps a type name and its @name=value attributes to a Command. Area triggers gather in one list
 * that the area-event passes search by id before it is published, so areas must be parsed before
 * their events. Entries that Stage already records as ended, taken or opened are skipped.
 */
import java.util.Vector;

/**
 * Holds no state apart from the shared instance. Every result goes into static fields of Stage,
 * Actor and BossStore or into objects that Stage.instance and GameController.instance register. A
 * second call to parseStageScript therefore overwrites some of those results and adds to others.
 */
public final class StageScriptParser {

    /**
     * Created on first use by getInstance and never reset in this class.
     */
    private static StageScriptParser instance;

    /**
     * Returns the shared parser, creating it on the first call; each later call returns that same
     * object.
     */
    public static StageScriptParser getInstance() {
        if (null == instance) {
            instance = new StageScriptParser();
        }
        return instance;
    }

    public final void parseStageScript(String script) {
        int phaseAllStartIndex = script.indexOf("@phaseAllStart", 0);
        if (phaseAllStartIndex == -1) {
            return ;
        }
        // The block starts after the marker's own line. The slice begins one past the CR, so
        // phaseAllStr opens with the LF of that line end. Every later lookup is an indexOf, so
        // that leading character is never read as a value. @phaseAllEnd must follow, or indexOf
        // gives -1 and substring throws.
        int phaseAllEndLine = script.indexOf("\r\n", phaseAllStartIndex);
        String phaseAllStr = script.substring(phaseAllEndLine + 1, script.indexOf("@phaseAllEnd", phaseAllEndLine));

        // Must section: each @eid line becomes one phase, a Vector of Commands, and the phases in
        // script order form Stage.pendingEvents.
        int mustIndex = phaseAllStr.indexOf("@mustStart", 0);
        if (mustIndex != -1) {
            int mustEndLine = phaseAllStr.indexOf("\r\n", mustIndex);
            String mustStr = phaseAllStr.substring(mustEndLine + 1, phaseAllStr.indexOf("@mustEnd", mustEndLine));
            int eventIndex = mustStr.indexOf("@eid", 0);
            // Stays null when the section holds no @eid. That null is still written to
            // Stage.pendingEvents below, which clears any earlier list.
            Vector pendingEvents = null;
            if (eventIndex != -1) {
                pendingEvents = new Vector();
            }
            while (eventIndex != -1) {
                Vector eventPhase = new Vector();
                // The command text runs from the first '=' after @eid to the CRLF. A last line
                // without a trailing CRLF makes endLine -1, and the substring then throws.
                int typeIndex = mustStr.indexOf("=", eventIndex);
                int endLine = mustStr.indexOf("\r\n", typeIndex);
                String eventStr = mustStr.substring(typeIndex + 1, endLine);
                // More @eid markers on the same line chain further commands into this phase.
                // Example: 'SPEAK_EVENT|@name=A|@talk=Hi@eid=ACTOR_MOVE_EVENT|@dir=left|@dis=5'
                // gives a TextNode from the part before the second @eid, then a move command, so
                // the phase holds two commands.
                int timeIndex = eventStr.indexOf("@eid", 0);
                Command e;
                if (timeIndex == -1) {
                    e = parseEvent(eventStr);
                } else {
                    e = parseEvent(eventStr.substring(0, timeIndex));
                }
                eventPhase.addElement(e);
                // Each chained entry runs from the '=' after its @eid to the next @eid, or to the
                // end of the line. The following search resumes at that boundary, so each entry is
                // read once.
                while (timeIndex != -1) {
                    int timeInt = eventStr.indexOf("=", timeIndex);
                    int next = eventStr.indexOf("@eid", timeInt);
                    if (next == -1)
                        next = eventStr.length();
                    eventPhase.addElement(parseEvent(eventStr.substring(timeInt + 1, next)));
                    timeIndex = eventStr.indexOf("@eid", next);
                }
                // pendingEvents is non-null here, because the loop only runs when the first @eid
                // was found, and that find created the Vector.
                pendingEvents.addElement(eventPhase);
                // Searching from endLine skips the chained markers on this line, which are already
                // consumed. The next match is therefore the first @eid of a later line.
                eventIndex = mustStr.indexOf("@eid", endLine);
            }
            // Written whenever a must section exists, replacing any earlier list. With no must
            // section the field keeps its old value.
            Stage.pendingEvents = pendingEvents;
        }

        // Actor section: only the first @aid is read, so it serves one actor. That id, prefixed
        // with 'actor', is the key checked against Stage's record of ended events.
        int actorIndex = phaseAllStr.indexOf("@actorStart", 0);
        if (actorIndex != -1) {
            int actorEndLine = phaseAllStr.indexOf("\r\n", actorIndex);
            String actorStr = phaseAllStr.substring(actorEndLine + 1, phaseAllStr.indexOf("@actorEnd", actorEndLine));

            int actorIDIndex = actorStr.indexOf("@aid", 0);
            if (actorIDIndex != -1) {
                Vector pendingEffects = new Vector();
                // The id runs from the '=' after @aid to the CRLF. A value such as ' 2', with a
                // space, makes parseInt throw.
                int actorIDInt = actorStr.indexOf("=", actorIDIndex);
                int actorIDEndLine = actorStr.indexOf("\r\n", actorIDInt);
                int actorID = Integer.parseInt(actorStr.substring(actorIDInt + 1, actorIDEndLine));
                // When this actor's event is recorded as ended, nothing below runs and
                // Actor.pendingEffects keeps its earlier value.
                if (!Stage.isEventEnded("actor" + actorID)) {
                    // Element 0 is the actor id boxed as an Integer, and elements 1 onward are
                    // phases, so readers of Actor.pendingEffects must step past the first element.
                    // Example: actor 2 with two @eid lines gives [2, phase1, phase2].
                    pendingEffects.addElement(new Integer(actorID));
                    // Commands are looked for after the id's '='. A section that has an id but no
                    // @eid turns the list into null, and that null is what gets installed.
                    int actorEventIndex = actorStr.indexOf("@eid", actorIDInt);
                    if (actorEventIndex == -1)
                        pendingEffects = null;
                    while (actorEventIndex != -1) {
                        Vector effectPhase = new Vector();
                        int effectTypeIndex = actorStr.indexOf("=", actorEventIndex);
                        int effectEndLine = actorStr.indexOf("\r\n", effectTypeIndex);
                        String effectStr = actorStr.substring(effectTypeIndex + 1, effectEndLine);
                        // Chained commands within one line are split exactly as in the must
                        // section, with the first entry ending at the second @eid.
                        int effectTimeIndex = effectStr.indexOf("@eid", 0);
                        Command e;
                        if (effectTimeIndex == -1) {
                            e = parseEvent(effectStr);
                        } else {
                            e = parseEvent(effectStr.substring(0, effectTimeIndex));
                        }
                        effectPhase.addElement(e);
                        while (effectTimeIndex != -1) {
                            int effectInt = effectStr.indexOf("=", effectTimeIndex);
                            int effectNextEvent = effectStr.indexOf("@eid", effectInt);
                            if (effectNextEvent == -1)
                                effectNextEvent = effectStr.length();
                            effectPhase.addElement(parseEvent(effectStr.substring(effectInt + 1, effectNextEvent)));
                            effectTimeIndex = effectStr.indexOf("@eid", effectNextEvent);
                        }
                        pendingEffects.addElement(effectPhase);
                        // As in the must section, the next search starts past this line's CRLF so
                        // that chained markers are not read again.
                        actorEventIndex = actorStr.indexOf("@eid", effectEndLine);
                    }
                    // Assigned only for an actor whose event has not ended. The value is null when
                    // no command followed the id.
                    Actor.pendingEffects = pendingEffects;
                }
            }
        }

        // Post-boss section: it works like the actor section, with @bId as the id and 'boss' plus
        // the id as the ended key. It writes [bossId, phase, ...] or null to BossStore.bossEvents.
        // Its slice starts right after the start marker rather than after a line end.
        int bossIndex = phaseAllStr.indexOf("@afterBossBattleAllStart", 0);
        if (bossIndex != -1) {
            String bossStr = phaseAllStr.substring(bossIndex + "@afterBossBattleAllStart".length(), phaseAllStr.indexOf("@afterBossBattleAllEnd", bossIndex));
            int bossIDIndex = bossStr.indexOf("@bId", 0);
            if (bossIDIndex != -1) {
                Vector pendingBossEvents = new Vector();
                int bossIDInt = bossStr.indexOf("=", bossIDIndex);
                int bossIDEndLine = bossStr.indexOf("\r\n", bossIDInt);
                int bossID = Integer.parseInt(bossStr.substring(bossIDInt + 1, bossIDEndLine));
                // When the boss's event has ended, BossStore.bossEvents is left as it was.
                if (!Stage.isEventEnded("boss" + bossID)) {
                    pendingBossEvents.addElement(new Integer(bossID));
                    int bossEventIndex = bossStr.indexOf("@eid", bossIDInt);
                    if (bossEventIndex == -1) {
                        pendingBossEvents = null;
                    }
                    while (bossEventIndex != -1) {
                        Vector bossEventPhase = new Vector();
                        int bossEventTypeIndex = bossStr.indexOf("=", bossEventIndex);
                        int bossEventEndLine = bossStr.indexOf("\r\n", bossEventTypeIndex);
                        String bossEventStr = bossStr.substring(bossEventTypeIndex + 1, bossEventEndLine);
                        // Chained commands on one line are handled as in the must and actor
                        // sections.
                        int bossEventTimeIndex = bossEventStr.indexOf("@eid", 0);
                        Command e;
                        if (bossEventTimeIndex == -1) {
                            e = parseEvent(bossEventStr);
                        } else {
                            e = parseEvent(bossEventStr.substring(0, bossEventTimeIndex));
                        }
                        bossEventPhase.addElement(e);
                        while (bossEventTimeIndex != -1) {
                            int bossEventInt = bossEventStr.indexOf("=", bossEventTimeIndex);
                            int bossEventNextEvent = bossEventStr.indexOf("@eid", bossEventInt);
                            if (bossEventNextEvent == -1)
                                bossEventNextEvent = bossEventStr.length();
                            bossEventPhase.addElement(parseEvent(bossEventStr.substring(bossEventInt + 1, bossEventNextEvent)));
                            bossEventTimeIndex = bossEventStr.indexOf("@eid", bossEventNextEvent);
                        }
                        pendingBossEvents.addElement(bossEventPhase);
                        bossEventIndex = bossStr.indexOf("@eid", bossEventEndLine);
                    }
                    BossStore.bossEvents = pendingBossEvents;
                }
            }
        }

        // These area fields are declared outside the loops and never reset. A block that omits a
        // field therefore inherits the value from the previous block, or 0 for the first block.
        // t_id also carries over between the area, area-event and must-area passes.
        int t_id = 0;
        int posiX = 0;
        int posiY = 0;
        int rWidth = 0;
        int rHeight = 0;
        int direction = 0;
        // One list holds both ordinary and must areas. The event passes below search it by id, and
        // it becomes Stage.triggers.
        Vector roomsList = new Vector();
        int hotmapIndex = phaseAllStr.indexOf("@areaStart", 0);
        while (hotmapIndex != -1) {
            // Each block runs from its @areaStart to the next @areaEnd, and the next search
            // resumes from that end, so blocks must not nest. A block without an end marker makes
            // substring throw.
            int hotmapEndIndex = phaseAllStr.indexOf("@areaEnd", hotmapIndex);
            String hotmapStr = phaseAllStr.substring(hotmapIndex, hotmapEndIndex);

            int idIndex = hotmapStr.indexOf("@id", 0);
            if (idIndex != -1) {
                idIndex = hotmapStr.indexOf("=", idIndex);
                // The id value runs from the '=' to the CRLF. Without @id, t_id keeps the last id
                // parsed.
                String the_id = hotmapStr.substring(idIndex + 1, hotmapStr.indexOf("\r\n", idIndex));
                t_id = Integer.parseInt(the_id);
            }

            // An area whose id string is recorded as ended is left out of the list. Its events
            // below then find no trigger to attach to.
            if (Stage.isEventEnded(String.valueOf(t_id))) {
                hotmapIndex = phaseAllStr.indexOf("@areaStart", hotmapEndIndex);
                continue;
            }

            // Fields are searched in the order id, x, y, width, height, dir, each from the
            // previous field's '=' position, so they must appear in that order. A missing field
            // leaves its index at -1. String.indexOf treats a negative start as 0, so the next
            // search then covers the whole block.
            int xIndex = hotmapStr.indexOf("@x", idIndex);
            if (xIndex != -1) {
                xIndex = hotmapStr.indexOf("=", xIndex);
                String posX = hotmapStr.substring(xIndex + 1, hotmapStr.indexOf("\r\n", xIndex));
                posiX = Integer.parseInt(posX);
            }
            int yIndex = hotmapStr.indexOf("@y", xIndex);
            if (yIndex != -1) {
                yIndex = hotmapStr.indexOf("=", yIndex);
                String posY = hotmapStr.substring(yIndex + 1, hotmapStr.indexOf("\r\n", yIndex));
                posiY = Integer.parseInt(posY);
            }
            int widthIndex = hotmapStr.indexOf("@width", yIndex);
            if (widthIndex != -1) {
                widthIndex = hotmapStr.indexOf("=", widthIndex);
                String width = hotmapStr.substring(widthIndex + 1, hotmapStr.indexOf("\r\n", widthIndex));
                rWidth = Integer.parseInt(width);
            }
            int heightIndex = hotmapStr.indexOf("@height", widthIndex);
            if (heightIndex != -1) {
                heightIndex = hotmapStr.indexOf("=", heightIndex);
                String height = hotmapStr.substring(heightIndex + 1, hotmapStr.indexOf("\r\n", heightIndex));
                rHeight = Integer.parseInt(height);
            }
            int dirIndex = hotmapStr.indexOf("@dir", heightIndex);
            if (dirIndex != -1) {
                dirIndex = hotmapStr.indexOf("=", dirIndex);
                String dire = hotmapStr.substring(dirIndex + 1, hotmapStr.indexOf("\r\n", dirIndex));
                // parseDirection maps up or left to 3, right or down to 4, and any other text to
                // 7. Example: '@dir=down' gives 4.
                direction = parseDirection(dire);
            }

            // The leading 1 and the trailing true are the same for every area built here. Must
            // areas below use the same values, so the two kinds cannot be told apart by the
            // trigger itself.
            roomsList.addElement(new AreaTrigger((short) 1, t_id, posiX, posiY, rWidth, rHeight, (short) direction, true));

            hotmapIndex = phaseAllStr.indexOf("@areaStart", hotmapEndIndex);
        }

        // Area-event pass: each block adds command phases to the triggers with its id or, when
        // flagged as SMS, becomes a record in Stage.bossRecords. It runs before must areas are
        // added, so these events only reach triggers from @areaStart blocks.
        int hotmapEvtStartIndex = phaseAllStr.indexOf("@areaEventStart", 0);
        while (hotmapEvtStartIndex != -1) {
            int hotmapEvtEndIndex = phaseAllStr.indexOf("@areaEventEnd", hotmapEvtStartIndex);
            String hotmapEvtStr = phaseAllStr.substring(hotmapEvtStartIndex, hotmapEvtEndIndex);

            // Any '@sms' text in the block sets the flag. A SEND_SMS_EVENT entry's @smsStr
            // attribute also contains it, so a block holding such an entry counts as SMS even
            // without a separate marker.
            int smsIndex = hotmapEvtStr.indexOf("@sms", 0);
            boolean isSMS = false;
            if (smsIndex != -1) {
                isSMS = true;
            }

            // Without @id, t_id keeps the last id parsed in any earlier block, ordinary areas
            // included.
            int idIndex = hotmapEvtStr.indexOf("@id", 0);
            if (idIndex != -1) {
                idIndex = hotmapEvtStr.indexOf("=", idIndex);
                String the_id = hotmapEvtStr.substring(idIndex + 1, hotmapEvtStr.indexOf("\r\n", idIndex));
                t_id = Integer.parseInt(the_id);
            }

            // SMS blocks skip the ended check and are always recorded. Other blocks whose id has
            // ended are passed over whole.
            if (!isSMS && Stage.isEventEnded(String.valueOf(t_id))) {
                hotmapEvtStartIndex = phaseAllStr.indexOf("@areaEventStart", hotmapEvtEndIndex);
                continue;
            }

            // Commands are searched after the id's '='. When @id is absent the index is -1, and
            // the search then starts at the beginning of the block.
            int hotmapEvtID = hotmapEvtStr.indexOf("@eid", idIndex);
            String eidStr;
            Vector currentEvent;
            // An SMS record is [id, phase, phase, ...]. It is added to Stage.bossRecords even when
            // no @eid follows, which gives a record of one element.
            Vector smsEvent = new Vector();
            if (isSMS) {
                smsEvent.addElement(new Integer(t_id));
            }
            // Each @eid line becomes one phase, split into chained entries exactly as in the must
            // section.
            while (hotmapEvtID != -1) {
                currentEvent = new Vector();
                int hotmapEvtIDInt = hotmapEvtStr.indexOf("=", hotmapEvtID);
                int eidEndLine = hotmapEvtStr.indexOf("\r\n", hotmapEvtIDInt);
                eidStr = hotmapEvtStr.substring(hotmapEvtIDInt + 1, eidEndLine);
                int eventTimeIndex = eidStr.indexOf("@eid", 0);
                Command e;
                if (eventTimeIndex == -1) {
                    e = parseEvent(eidStr);
                } else {
                    e = parseEvent(eidStr.substring(0, eventTimeIndex));
                }
                currentEvent.addElement(e);

                while (eventTimeIndex != -1) {
                    int eidTimeInt = eidStr.indexOf("=", eventTimeIndex);
                    int next = eidStr.indexOf("@eid", eidTimeInt);
                    if (next == -1)
                        next = eidStr.length();
                    currentEvent.addElement(parseEvent(eidStr.substring(eidTimeInt + 1, next)));
                    eventTimeIndex = eidStr.indexOf("@eid", next);
                }
                if (!isSMS) {
                    // Every trigger with a matching id receives the phase, so duplicate area ids
                    // each hold the same phase Vector. A phase whose id matches no trigger is
                    // dropped.
                    for (int i = 0; i < roomsList.size(); i++) {
                        AreaTrigger room = (AreaTrigger) roomsList.elementAt(i);
                        if (t_id == room.id) {
                            // The first command's kind is read directly. A null first command,
                            // from a type name parseEvent does not know, makes this throw
                            // NullPointerException once a trigger matches.
                            Command e1 = (Command) currentEvent.elementAt(0);
                            // a stage change gets a movie event queued in front of it
                            if (e1.kind == 3) {
                                // The inserted phase has the same arguments a SART_MOVIE_EVENT
                                // entry produces: code 20, a type from MathUtil.random(3), play
                                // speed 2 and a false flag. It is added before the stage-change
                                // phase, so it comes first in the trigger's phase list.
                                ActionCommand heroTurn = new ActionCommand((short) 20, MathUtil.random(3), 2, false);
                                Vector turnPhase = new Vector();
                                turnPhase.addElement(heroTurn);
                                room.eventPhases.addElement(turnPhase);
                            }
                            room.eventPhases.addElement(currentEvent);
                        }
                    }
                } else {
                    smsEvent.addElement(currentEvent);
                }
                // Resumes past this line's CRLF so that chained entries are not read as new lines.
                hotmapEvtID = hotmapEvtStr.indexOf("@eid", eidEndLine);


            }
            if (isSMS) {
                // bossRecords is appended to, not replaced, so each parse adds to the records
                // already there.
                Stage.bossRecords.addElement(smsEvent);
            }
            hotmapEvtStartIndex = phaseAllStr.indexOf("@areaEventStart", hotmapEvtEndIndex);
        }

        // Must-area pass: it reads the same fields as ordinary areas but has no ended check, so
        // these triggers are rebuilt on every parse.
        int mustHotMapStartIndex = phaseAllStr.indexOf("@mustAreaStart", 0);
        while (mustHotMapStartIndex != -1) {
            int mustHotMapEndIndex = phaseAllStr.indexOf("@mustAreaEnd", mustHotMapStartIndex);
            String mustHotMapStr = phaseAllStr.substring(mustHotMapStartIndex, mustHotMapEndIndex);

            // Same ordered field search as the area pass, with the same carry-over of values from
            // earlier blocks when a field is missing.
            int idIndex = mustHotMapStr.indexOf("@id", 0);
            if (idIndex != -1) {
                idIndex = mustHotMapStr.indexOf("=", idIndex);
                String the_id = mustHotMapStr.substring(idIndex + 1, mustHotMapStr.indexOf("\r\n", idIndex));
                t_id = Integer.parseInt(the_id);
            }
            int xIndex = mustHotMapStr.indexOf("@x", idIndex);
            if (xIndex != -1) {
                xIndex = mustHotMapStr.indexOf("=", xIndex);
                String posX = mustHotMapStr.substring(xIndex + 1, mustHotMapStr.indexOf("\r\n", xIndex));
                posiX = Integer.parseInt(posX);
            }
            int yIndex = mustHotMapStr.indexOf("@y", xIndex);
            if (yIndex != -1) {
                yIndex = mustHotMapStr.indexOf("=", yIndex);
                String posY = mustHotMapStr.substring(yIndex + 1, mustHotMapStr.indexOf("\r\n", yIndex));
                posiY = Integer.parseInt(posY);
            }
            int widthIndex = mustHotMapStr.indexOf("@width", yIndex);
            if (widthIndex != -1) {
                widthIndex = mustHotMapStr.indexOf("=", widthIndex);
                String width = mustHotMapStr.substring(widthIndex + 1, mustHotMapStr.indexOf("\r\n", widthIndex));
                rWidth = Integer.parseInt(width);
            }
            int heightIndex = mustHotMapStr.indexOf("@height", widthIndex);
            if (heightIndex != -1) {
                heightIndex = mustHotMapStr.indexOf("=", heightIndex);
                String height = mustHotMapStr.substring(heightIndex + 1, mustHotMapStr.indexOf("\r\n", heightIndex));
                rHeight = Integer.parseInt(height);
            }
            int dirIndex = mustHotMapStr.indexOf("@dir", heightIndex);
            if (dirIndex != -1) {
                dirIndex = mustHotMapStr.indexOf("=", dirIndex);
                String dire = mustHotMapStr.substring(dirIndex + 1, mustHotMapStr.indexOf("\r\n", dirIndex));
                direction = parseDirection(dire);
            }


            // Appended after the ordinary areas. An id shared with an ordinary area gives two
            // triggers, and both receive the must events below.
            roomsList.addElement(new AreaTrigger((short) 1, t_id, posiX, posiY, rWidth, rHeight, (short) direction, true));

            mustHotMapStartIndex = phaseAllStr.indexOf("@mustAreaStart", mustHotMapEndIndex);
        }

        // Must-area events attach to any trigger in the list, ordinary or must, and are never
        // skipped as ended. A phase starting with a stage change gets the same inserted movie
        // phase as above.
        int mustHotMapEvtStartIndex = phaseAllStr.indexOf("@mustAreaEventStart", 0);
        while (mustHotMapEvtStartIndex != -1) {
            int mustHotMapEvtEndIndex = phaseAllStr.indexOf("@mustAreaEventEnd", mustHotMapEvtStartIndex);
            String mustHotMapEvtStr = phaseAllStr.substring(mustHotMapEvtStartIndex, mustHotMapEvtEndIndex);

            int idIndex = mustHotMapEvtStr.indexOf("@id", 0);
            if (idIndex != -1) {
                idIndex = mustHotMapEvtStr.indexOf("=", idIndex);
                String the_id = mustHotMapEvtStr.substring(idIndex + 1, mustHotMapEvtStr.indexOf("\r\n", idIndex));
                t_id = Integer.parseInt(the_id);
            }

            // As in the area-event pass, commands are searched after the id's '=', or from the
            // block start when @id is absent.
            int mustHotMapEvtID = mustHotMapEvtStr.indexOf("@eid", idIndex);
            while (mustHotMapEvtID != -1) {
                Vector mustEvent = new Vector();
                int mustHotMapEvtIDInt = mustHotMapEvtStr.indexOf("=", mustHotMapEvtID);
                int eidEndLine = mustHotMapEvtStr.indexOf("\r\n", mustHotMapEvtIDInt);
                String eidStr = mustHotMapEvtStr.substring(mustHotMapEvtIDInt + 1, eidEndLine);
                int eventTimeIndex = eidStr.indexOf("@eid", 0);
                Command e;
                if (eventTimeIndex == -1) {
                    e = parseEvent(eidStr);
                } else {
                    e = parseEvent(eidStr.substring(0, eventTimeIndex));
                }
                mustEvent.addElement(e);

                while (eventTimeIndex != -1) {
                    int eidTimeInt = eidStr.indexOf("=", eventTimeIndex);
                    int next = eidStr.indexOf("@eid", eidTimeInt);
                    if (next == -1)
                        next = eidStr.length();
                    mustEvent.addElement(parseEvent(eidStr.substring(eidTimeInt + 1, next)));
                    eventTimeIndex = eidStr.indexOf("@eid", next);
                }
                for (int i = 0; i < roomsList.size(); i++) {
                    AreaTrigger room = (AreaTrigger) roomsList.elementAt(i);
                    if (t_id == room.id) {
                        Command e1 = (Command) mustEvent.elementAt(0);
                        // Prints the first command's kind to standard output once for each
                        // matching trigger.
                        System.out.println("e.eventType ==== " + e1.kind);
                        if (e1.kind == 3) {
                            ActionCommand heroTurn = new ActionCommand((short) 20, MathUtil.random(3), 2, false);
                            Vector turnPhase = new Vector();
                            turnPhase.addElement(heroTurn);
                            room.eventPhases.addElement(turnPhase);
                        }
                        room.eventPhases.addElement(mustEvent);
                    }
                }
                // Resumes past this line's CRLF, skipping entries already chained into this phase.
                mustHotMapEvtID = mustHotMapEvtStr.indexOf("@eid", eidEndLine);
            }

            mustHotMapEvtStartIndex = phaseAllStr.indexOf("@mustAreaEventStart", mustHotMapEvtEndIndex);
        }

        // Published even when empty, replacing any earlier trigger list.
        Stage.triggers = roomsList;

        // Widget section: each @widgetStart block needs @id, @x and @y. Each is searched from the
        // block start, so their order does not matter. A missing one makes the '=' lookup start at
        // 0 and read the first field's value instead.
        int widgetAllStartIndex = phaseAllStr.indexOf("@widgetAllStart", 0);
        if (widgetAllStartIndex != -1) {
            int widgetAllEndIndex = phaseAllStr.indexOf("@widgetAllEnd", widgetAllStartIndex);
            String widgetStr = phaseAllStr.substring(widgetAllStartIndex, widgetAllEndIndex);
            int widgetStartIndex = widgetStr.indexOf("@widgetStart", 0);
            while (widgetStartIndex != -1) {
                int widgetEndIndex = widgetStr.indexOf("@widgetEnd", widgetStartIndex);
                String oneWidgetStr = widgetStr.substring(widgetStartIndex, widgetEndIndex);
                int idIndex = oneWidgetStr.indexOf("@id", 0);
                int idInt = oneWidgetStr.indexOf("=", idIndex);
                String idStr = oneWidgetStr.substring(idInt + 1, oneWidgetStr.indexOf("\r\n", idInt));
                int wid = Integer.parseInt(idStr);

                int xIndex = oneWidgetStr.indexOf("@x", 0);
                int xInt = oneWidgetStr.indexOf("=", xIndex);
                String xStr = oneWidgetStr.substring(xInt + 1, oneWidgetStr.indexOf("\r\n", xInt));
                int wx = Integer.parseInt(xStr);

                int yIndex = oneWidgetStr.indexOf("@y", 0);
                int yInt = oneWidgetStr.indexOf("=", yIndex);
                String yStr = oneWidgetStr.substring(yInt + 1, oneWidgetStr.indexOf("\r\n", yInt));
                int wy = Integer.parseInt(yStr);
                // Each widget is passed to GameController.instance as an enemy at (x, y). No ended
                // or defeated record is checked here.
                GameController.instance.addEnemy(wid, wx, wy);

                widgetStartIndex = widgetStr.indexOf("@widgetStart", widgetEndIndex);
            }
        }

        // Bonus section: the slice skips the 14 characters of the @bonusAllStart marker itself.
        int bonusAllStartIndex = phaseAllStr.indexOf("@bonusAllStart", 0);
        if (bonusAllStartIndex != -1) {
            int bonusAllEndIndex = phaseAllStr.indexOf("@bonusAllEnd", bonusAllStartIndex);
            String bonusStr = phaseAllStr.substring(bonusAllStartIndex + 14, bonusAllEndIndex);
            int bonusStartIndex = bonusStr.indexOf("@bonusStart", 0);
            while (bonusStartIndex != -1) {
                int bonusEndIndex = bonusStr.indexOf("@bonusEnd", bonusStartIndex);
                String oneBonusStr = bonusStr.substring(bonusStartIndex, bonusEndIndex);
                // -1 marks a bonus without @oId. Such bonuses skip the taken check and are always
                // created.
                int oId = -1;
                int idIndex = oneBonusStr.indexOf("@oId", 0);
                if (idIndex != -1) {
                    idIndex = oneBonusStr.indexOf("=", idIndex);
                    String idStr = oneBonusStr.substring(idIndex + 1, oneBonusStr.indexOf("\r\n", idIndex));
                    oId = Integer.parseInt(idStr);

                    // The object id as a decimal string is the key in Stage's record of taken
                    // bonuses. A taken bonus is skipped entirely and nothing is created for it.
                    if (Stage.isBonusTaken(oId + "")) {
                        bonusStartIndex = bonusStr.indexOf("@bonusStart", bonusEndIndex);
                        continue;
                    }
                }

                // @type is required and is passed to addBox-like creation as the bonus type. @id,
                // @x and @y follow in that order, each searched from the previous '='.
                int typeIndex = oneBonusStr.indexOf("@type", 0);
                int typeInt = oneBonusStr.indexOf("=", typeIndex);
                String typeStr = oneBonusStr.substring(typeInt + 1, oneBonusStr.indexOf("\r\n", typeInt));
                int weaponId = Integer.parseInt(typeStr);


                // Searched only after @type, so @id must come after it in the block.
                int bIdIndex = oneBonusStr.indexOf("@id", typeInt);
                int idInt = oneBonusStr.indexOf("=", bIdIndex);
                String idStr = oneBonusStr.substring(idInt + 1, oneBonusStr.indexOf("\r\n", idInt));
                int bonusId = Integer.parseInt(idStr);

                int bxIndex = oneBonusStr.indexOf("@x", idInt);
                int xInt = oneBonusStr.indexOf("=", bxIndex);
                String xStr = oneBonusStr.substring(xInt + 1, oneBonusStr.indexOf("\r\n", xInt));
                int bx = Integer.parseInt(xStr);

                int byIndex = oneBonusStr.indexOf("@y", xInt);
                int yInt = oneBonusStr.indexOf("=", byIndex);
                String yStr = oneBonusStr.substring(yInt + 1, oneBonusStr.indexOf("\r\n", yInt));
                int by = Integer.parseInt(yStr);

                // @destX and @destY are optional and default to 0. A missing @destX leaves
                // dbxIndex at -1, so the @destY search then starts from the block start.
                int dbxIndex = oneBonusStr.indexOf("@destX", yInt);
                int destBX = 0;
                if (dbxIndex != -1) {
                    dbxIndex = oneBonusStr.indexOf("=", dbxIndex);
                    String dbxInt = oneBonusStr.substring(dbxIndex + 1, oneBonusStr.indexOf("\r\n", dbxIndex));
                    destBX = Integer.parseInt(dbxInt);
                }

                int dbyIndex = oneBonusStr.indexOf("@destY", dbxIndex);
                int destBY = 0;
                if (dbyIndex != -1) {
                    dbyIndex = oneBonusStr.indexOf("=", dbyIndex);
                    String dbyInt = oneBonusStr.substring(dbyIndex + 1, oneBonusStr.indexOf("\r\n", dbyIndex));
                    destBY = Integer.parseInt(dbyInt);
                }

                // Stage creates and registers the bonus, and its kind picks the animation and
                // starting state. Kind 0 loads bonus4.ani with state 2, kind 1 loads ci.ani with
                // state 1, and any other kind loads bonus5.ani with state 1.
                Bonus weapon = Stage.instance.addBonus(bonusId, weaponId);
                if (weapon.kind == 0) {
                    AnimationManager.getInstance().loadAnimation(weapon, "/map/bonus/bonus4.ani");
                    weapon.state = 2;
                } else if (weapon.kind == 1) {
                    AnimationManager.getInstance().loadAnimation(weapon, "/map/bonus/ci.ani");
                    weapon.state = 1;
                } else {
                    AnimationManager.getInstance().loadAnimation(weapon, "/map/bonus/bonus5.ani");
                    weapon.state = 1;
                }
                // objectId keeps the key used for the taken check, or -1 when the block had no
                // @oId.
                weapon.objectId = oId;
                weapon.setPosition(bx, by);
                // The destination values go through setOffset rather than setPosition. Example:
                // @x=50, @destX=20 gives position 50 and offset 20.
                weapon.setOffset(destBX, destBY);

                bonusStartIndex = bonusStr.indexOf("@bonusStart", bonusEndIndex);
            }
        }

        // Box section: the slice skips the 12 characters of @boxAllStart. Unlike bonuses, @oId is
        // parsed with no presence check, so every box block needs one. Without it, the lookup
        // falls back to the first '=' in the block.
        int boxAllStartIndex = phaseAllStr.indexOf("@boxAllStart", 0);
        if (boxAllStartIndex != -1) {
            int boxAllEndIndex = phaseAllStr.indexOf("@boxAllEnd", boxAllStartIndex);
            String boxStr = phaseAllStr.substring(boxAllStartIndex + 12, boxAllEndIndex);
            int boxStartIndex = boxStr.indexOf("@boxStart", 0);
            while (boxStartIndex != -1) {
                int boxEndIndex = boxStr.indexOf("@boxEnd", boxStartIndex);
                String oneBoxStr = boxStr.substring(boxStartIndex, boxEndIndex);

                int btIndex = oneBoxStr.indexOf("@oId", 0);
                int btInt = oneBoxStr.indexOf("=", btIndex);
                int tIdInt = Integer.parseInt(oneBoxStr.substring(btInt + 1, oneBoxStr.indexOf("\r\n", btInt)));
                // A box already recorded as opened, keyed by its object id as a string, is not
                // created.
                if (Stage.isBoxOpened(tIdInt + "")) {
                    boxStartIndex = boxStr.indexOf("@boxStart", boxEndIndex);
                    continue;
                }

                // @type, @id, @x and @y must follow in that order, each searched from the previous
                // '='.
                int tIndex = oneBoxStr.indexOf("@type", 0);
                int tInt = oneBoxStr.indexOf("=", tIndex);
                int tIdxInt = Integer.parseInt(oneBoxStr.substring(tInt + 1, oneBoxStr.indexOf("\r\n", tInt)));

                int idIndex = oneBoxStr.indexOf("@id", tInt);
                int idInt = oneBoxStr.indexOf("=", idIndex);
                String idStr = oneBoxStr.substring(idInt + 1, oneBoxStr.indexOf("\r\n", idInt));
                int bId = Integer.parseInt(idStr);

                int newXIndex = oneBoxStr.indexOf("@x", idInt);
                int xInt = oneBoxStr.indexOf("=", newXIndex);
                String xStr = oneBoxStr.substring(xInt + 1, oneBoxStr.indexOf("\r\n", xInt));
                int bx = Integer.parseInt(xStr);

                int newYIndex = oneBoxStr.indexOf("@y", xInt);
                int yInt = oneBoxStr.indexOf("=", newYIndex);
                String yStr = oneBoxStr.substring(yInt + 1, oneBoxStr.indexOf("\r\n", yInt));
                int by = Integer.parseInt(yStr);

                // addBox builds the box from its type and id. The animation path is then taken
                // from Box.images at the box's imageIndex, so that index must be in range when
                // addBox returns.
                Box box = Stage.instance.addBox(tIdxInt, bId);
                box.objectId = tIdInt;
                AnimationManager.getInstance().loadAnimation(box, Box.images[box.imageIndex]);

                // The position is written to the fields directly, whereas bonuses use setPosition.
                box.posX = bx;
                box.posY = by;

                boxStartIndex = boxStr.indexOf("@boxStart", boxEndIndex);
            }
        }

        // Damage areas: Stage.hazards is replaced with a new list only when this section exists.
        // Otherwise the previous list stays.
        int damageAllStartIndex = phaseAllStr.indexOf("@damageAreaAllStart", 0);
        if (damageAllStartIndex != -1) {
            int damageAllEndIndex = phaseAllStr.indexOf("@damageAreaAllEnd", damageAllStartIndex);
            String damageStr = phaseAllStr.substring(damageAllStartIndex + "@damageAreaAllStart".length(), damageAllEndIndex);
            int damageStartIndex = damageStr.indexOf("@damageAreaStart", 0);

            Stage.hazards = new Vector();
            while (damageStartIndex != -1) {
                int damageEndIndex = damageStr.indexOf("@damageAreaEnd", damageStartIndex);
                String oneDamageStr = damageStr.substring(damageStartIndex, damageEndIndex);
                // @type, @x, @y, @width and @height are all required, searched in that order, each
                // from the previous '='.
                int typeIndex = oneDamageStr.indexOf("@type", 0);
                int typeInt = oneDamageStr.indexOf("=", typeIndex);
                String typeStr = oneDamageStr.substring(typeInt + 1, oneDamageStr.indexOf("\r\n", typeInt));
                int type = Integer.parseInt(typeStr);

                int xIndex = oneDamageStr.indexOf("@x", typeInt);
                int xInt = oneDamageStr.indexOf("=", xIndex);
                String xStr = oneDamageStr.substring(xInt + 1, oneDamageStr.indexOf("\r\n", xInt));
                int x = Integer.parseInt(xStr);

                int yIndex = oneDamageStr.indexOf("@y", xInt);
                int yInt = oneDamageStr.indexOf("=", yIndex);
                String yStr = oneDamageStr.substring(yInt + 1, oneDamageStr.indexOf("\r\n", yInt));
                int y = Integer.parseInt(yStr);

                int widthIndex = oneDamageStr.indexOf("@width", yInt);
                int widthInt = oneDamageStr.indexOf("=", widthIndex);
                String widthStr = oneDamageStr.substring(widthInt + 1, oneDamageStr.indexOf("\r\n", widthInt));
                int width = Integer.parseInt(widthStr);

                int heightIndex = oneDamageStr.indexOf("@height", widthInt);
                int heightInt = oneDamageStr.indexOf("=", heightIndex);
                String heightStr = oneDamageStr.substring(heightInt + 1, oneDamageStr.indexOf("\r\n", heightInt));
                int height = Integer.parseInt(heightStr);
                // Example: type=1, x=10, y=20, width=30, height=5 gives Rect(1, 10, 20, 30, 5),
                // which is appended in script order.
                Rect hazard = new Rect(type, x, y, width, height);
                Stage.hazards.addElement(hazard);

                damageStartIndex = damageStr.indexOf("@damageAreaStart", damageEndIndex);
            }
        }
        // Asks the VM to run a collection. Every slice cut above is a short-lived String.
        System.gc();
    }

    private Command parseEvent(String eventStr) {
        Command e = null;
        String eventType;
        String attr;
        String value;
        // The type name is everything before the first '|', or the whole entry for a type with no
        // attributes.
        int endIndex = eventStr.indexOf("|", 0);
        if (endIndex == -1)
            endIndex = eventStr.length();
        eventType = eventStr.substring(0, endIndex);
        if (eventType.equals("STAGE_CHANGE_EVENT")) {
            attr = "stage";
            // @stage is optional and is -1 when absent. The other four attributes are required.
            int attrIndex = eventStr.indexOf("@" + attr, 0);
            int stage = -1;
            if (attrIndex != -1) {
                int startIndex = eventStr.indexOf("=", attrIndex);
                int endLine = eventStr.indexOf("|", startIndex);
                value = eventStr.substring(startIndex + 1, endLine);
                stage = Integer.parseInt(value);
            }
            attr = "mapPath";
            // mapPath is searched from the entry start. dir, x and y are each searched after the
            // previous '=', so they must follow in that order. Only the y lookup falls back to the
            // end of the entry, so every earlier value must be closed by '|'.
            int startIndex = eventStr.indexOf("=", eventStr.indexOf("@" + attr, 0));
            int endLine = eventStr.indexOf("|", startIndex);
            String mapPath = eventStr.substring(startIndex + 1, endLine);

            attr = "dir";
            int dir;
            startIndex = eventStr.indexOf("=", eventStr.indexOf("@" + attr, startIndex));
            endLine = eventStr.indexOf("|", startIndex);
            String heroDir = eventStr.substring(startIndex + 1, endLine);
            // Uses parseDirection, so up and left give 3, right and down give 4, and other text
            // gives 7. The move and turn commands below give 0 for other text instead.
            dir = parseDirection(heroDir);

            attr = "x";
            int posX;
            startIndex = eventStr.indexOf("=", eventStr.indexOf("@" + attr, startIndex));
            endLine = eventStr.indexOf("|", startIndex);
            String x = eventStr.substring(startIndex + 1, endLine);
            // Values are not trimmed, so '@x= 40' reaches parseInt as ' 40' and throws.
            posX = Integer.parseInt(x);

            attr = "y";
            int posY;
            startIndex = eventStr.indexOf("=", eventStr.indexOf("@" + attr, startIndex));
            endLine = eventStr.indexOf("|", startIndex);
            if (endLine == -1)
                endLine = eventStr.length();
            String y = eventStr.substring(startIndex + 1, endLine);
            posY = Integer.parseInt(y);
            // Example: 'STAGE_CHANGE_EVENT|@stage=2|@mapPath=p|@dir=right|@x=40|@y=96' gives stage
            // 2, path p, direction 4, x 40 and y 96. Code 3 is the value the area-event loops
            // compare with kind.
            e = new ActionCommand((short) 3, posX, posY, dir, stage, mapPath);
        } else if (eventType.equals("SPEAK_EVENT")) {
            // The name must be closed by '|'. The talk text may end the entry and may hold any
            // character except '|', including '='.
            attr = "name";
            String name;
            int startIndex = eventStr.indexOf("=", eventStr.indexOf("@" + attr, 0));
            int endLine = eventStr.indexOf("|", startIndex);
            name = eventStr.substring(startIndex + 1, endLine);

            attr = "talk";
            String Talk;
            startIndex = eventStr.indexOf("=", eventStr.indexOf("@" + attr, startIndex));
            endLine = eventStr.indexOf("|", startIndex);
            if (endLine == -1)
                endLine = eventStr.length();
            Talk = eventStr.substring(startIndex + 1, endLine);

            // Built as a TextNode with code 2 rather than as an ActionCommand.
            e = new TextNode((short) 2, name, Talk);
        } else if (eventType.equals("ACTOR_MOVE_EVENT")) {
            attr = "dir";
            String dire;
            int direction;
            int startIndex = eventStr.indexOf("=", eventStr.indexOf("@" + attr, 0));
            int endLine = eventStr.indexOf("|", startIndex);
            dire = eventStr.substring(startIndex + 1, endLine);
            // left gives 3, right gives 4, and any other text gives 0. @dis follows as an integer
            // and may end the entry.
            direction = 0;
            if (dire.equals("left"))
                direction = 3;
            else if (dire.equals("right"))
                direction = 4;

            attr = "dis";
            int distance;
            startIndex = eventStr.indexOf("=", eventStr.indexOf("@" + attr, startIndex));
            endLine = eventStr.indexOf("|", startIndex);
            if (endLine == -1)
                endLine = eventStr.length();
            String dis = eventStr.substring(startIndex + 1, endLine);
            distance = Integer.parseInt(dis);

            e = new ActionCommand((short) 4, direction, distance);
        } else if (eventType.equals("ACTOR_JUMP_EVENT")) {
            attr = "dir";
            String dire;
            int jumpDir;
            int startIndex = eventStr.indexOf("=", eventStr.indexOf("@" + attr, 0));
            int endLine = eventStr.indexOf("|", startIndex);
            if (endLine == -1)
                endLine = eventStr.length();
            dire = eventStr.substring(startIndex + 1, endLine);
            // Defaults to 1, the same as up. leftup gives 5 and rightup gives 6.
            jumpDir = 1;
            if (dire.equals("up"))
                jumpDir = 1;
            else if (dire.equals("leftup"))
                jumpDir = 5;
            else if (dire.equals("rightup"))
                jumpDir = 6;
            e = new ActionCommand((short) 5, jumpDir);
        } else if (eventType.equals("ACTOR_SQUAT_EVENT")) {
            attr = "s";
            boolean squat;
            int startIndex = eventStr.indexOf("=", eventStr.indexOf("@" + attr, 0));
            int endLine = eventStr.indexOf("|", startIndex);
            if (endLine == -1)
                endLine = eventStr.length();
            String isSquat = eventStr.substring(startIndex + 1, endLine);
            // Only the exact text true sets the flag. The comparison is case sensitive, so True
            // stays false. @time follows as an integer.
            squat = false;
            if (isSquat.equals("true"))
                squat = true;
            else if (isSquat.equals("false"))
                squat = false;

            attr = "time";
            int timeLong;
            startIndex = eventStr.indexOf("=", eventStr.indexOf("@" + attr, startIndex));
            endLine = eventStr.indexOf("|", startIndex);
            if (endLine == -1)
                endLine = eventStr.length();
            String tl = eventStr.substring(startIndex + 1, endLine);
            timeLong = Integer.parseInt(tl);

            e = new ActionCommand((short) 6, timeLong, squat);
        } else if (eventType.equals("FOCUS_MOVE_ENVET")) {
            // The type name is compared exactly as written above, so the script text must match it
            // character for character. dx must be closed by '|', and dy may end the entry.
            attr = "dx";
            int dx;
            int startIndex = eventStr.indexOf("=", eventStr.indexOf("@" + attr, 0));
            int endLine = eventStr.indexOf("|", startIndex);
            String sx = eventStr.substring(startIndex + 1, endLine);
            dx = Integer.parseInt(sx);

            attr = "dy";
            int dy;
            startIndex = eventStr.indexOf("=", eventStr.indexOf("@" + attr, startIndex));
            endLine = eventStr.indexOf("|", startIndex);
            if (endLine == -1)
                endLine = eventStr.length();
            String sy = eventStr.substring(startIndex + 1, endLine);
            dy = Integer.parseInt(sy);

            e = new ActionCommand((short) 7, dx, dy);
        } else if (eventType.equals("FOCUS_MOVETO_ACTOR_VIEW_EVENT")) {
            attr = "isM";
            int startIndex = eventStr.indexOf("=", eventStr.indexOf("@" + attr, 0));
            int endLine = eventStr.indexOf("|", startIndex);
            if (endLine == -1)
                endLine = eventStr.length();
            String name = eventStr.substring(startIndex + 1, endLine);

            // isM is true only for the exact text true; the result becomes code 8.
            boolean is = false;
            if (name.equals("true"))
                is = true;

            e = new ActionCommand((short) 8, is);
        } else if (eventType.equals("SET_LIGHT_APPEAR_EVENT")) {
            attr = "type";
            int type;
            int startIndex = eventStr.indexOf("=", eventStr.indexOf("@" + attr, 0));
            int endLine = eventStr.indexOf("|", startIndex);
            if (endLine == -1)
                endLine = eventStr.length();
            String t = eventStr.substring(startIndex + 1, endLine);
            // type is read as an integer for code 9.
            type = Integer.parseInt(t);

            e = new ActionCommand((short) 9, type);
        } else if (eventType.equals("SET_TURN_AROUND_EVENT")) {
            attr = "dir";
            String dire;
            int startIndex = eventStr.indexOf("=", eventStr.indexOf("@" + attr, 0));
            int endLine = eventStr.indexOf("|", startIndex);
            if (endLine == -1)
                endLine = eventStr.length();
            dire = eventStr.substring(startIndex + 1, endLine);
            // Same mapping as the move command: left 3, right 4, otherwise 0.
            int direction = 0;
            if (dire.equals("left"))
                direction = 3;
            else if (dire.equals("right"))
                direction = 4;
            e = new ActionCommand((short) 10, direction);
        } else if (eventType.equals("SET_ACTOR_STOP_EVENT")) {
            attr = "s";
            String t;
            int startIndex = eventStr.indexOf("=", eventStr.indexOf("@" + attr, 0));
            int endLine = eventStr.indexOf("|", startIndex);
            if (endLine == -1)
                endLine = eventStr.length();
            t = eventStr.substring(startIndex + 1, endLine);

            boolean isS;
            // Any text other than true, an empty value included, yields false for code 14.
            if (t.equals("true"))
                isS = true;
            else
                isS = false;
            e = new ActionCommand((short) 14, isS);
        } else if (eventType.equals("SET_EQUIPMENT_ANIMATION_EVENT")) {
            attr = "start";
            String t;
            int startIndex = eventStr.indexOf("=", eventStr.indexOf("@" + attr, 0));
            int endLine = eventStr.indexOf("|", startIndex);
            if (endLine == -1)
                endLine = eventStr.length();
            t = eventStr.substring(startIndex + 1, endLine);

            boolean isStart = false;
            // The false branch gives the same result as the default, so only true changes the
            // outcome.
            if (t.equals("true"))
                isStart = true;
            else if (t.equals("false"))
                isStart = false;
            e = new ActionCommand((short) 11, isStart);
        } else if (eventType.equals("SET_FAIRY_START_EVENT")) {
            attr = "start";
            String t;
            int startIndex = eventStr.indexOf("=", eventStr.indexOf("@" + attr, 0));
            int endLine = eventStr.indexOf("|", startIndex);
            if (endLine == -1)
                endLine = eventStr.length();
            t = eventStr.substring(startIndex + 1, endLine);
            boolean isStart = false;
            if (t.equals("true"))
                isStart = true;
            else if (t.equals("false"))
                isStart = false;
            e = new ActionCommand((short) 12, isStart);
        } else if (eventType.equals("SET_INTRO_END_EVENT")) {
            attr = "isEnd";
            String t;
            int startIndex = eventStr.indexOf("=", eventStr.indexOf("@" + attr, 0));
            int endLine = eventStr.indexOf("|", startIndex);
            if (endLine == -1)
                endLine = eventStr.length();
            t = eventStr.substring(startIndex + 1, endLine);

            boolean isEnd;
            if (t.equals("true"))
                isEnd = true;
            else
                isEnd = false;
            e = new ActionCommand((short) 13, isEnd);
        } else if (eventType.equals("SET_LARGE_SKILL_7_EVENT")) {
            attr = "isT";
            String name;
            int startIndex = eventStr.indexOf("=", eventStr.indexOf("@" + attr, 0));
            int endLine = eventStr.indexOf("|", startIndex);
            if (endLine == -1)
                endLine = eventStr.length();
            name = eventStr.substring(startIndex + 1, endLine);

            boolean is;
            // Skill 7 and skill 9 read the same @isT attribute and differ only in code, 15 against
            // 16.
            if (name.equals("true"))
                is = true;
            else
                is = false;
            e = new ActionCommand((short) 15, is);
        } else if (eventType.equals("SET_LARGE_SKILL_9_EVENT")) {
            attr = "isT";
            String name;
            int startIndex = eventStr.indexOf("=", eventStr.indexOf("@" + attr, 0));
            int endLine = eventStr.indexOf("|", startIndex);
            if (endLine == -1)
                endLine = eventStr.length();
            name = eventStr.substring(startIndex + 1, endLine);

            boolean is;
            if (name.equals("true"))
                is = true;
            else
                is = false;
            e = new ActionCommand((short) 16, is);
        } else if (eventType.equals("SET_HOLDWEAPON_EVENT")) {
            attr = "wID";
            String id;
            int startIndex = eventStr.indexOf("=", eventStr.indexOf("@" + attr, 0));
            int endLine = eventStr.indexOf("|", startIndex);
            if (endLine == -1)
                endLine = eventStr.length();
            id = eventStr.substring(startIndex + 1, endLine);
            // The attribute here is @wID, while SET_ACTOR_WEAPON_EVENT uses @wId. The search is
            // case sensitive, so the two cannot be swapped.
            int wID = Integer.parseInt(id);

            e = new ActionCommand((short) 17, wID);
        } else if (eventType.equals("SET_NORMALATTACK_EVENT")) {
            attr = "times";
            String t;
            int startIndex = eventStr.indexOf("=", eventStr.indexOf("@" + attr, 0));
            int endLine = eventStr.indexOf("|", startIndex);
            if (endLine == -1)
                endLine = eventStr.length();
            t = eventStr.substring(startIndex + 1, endLine);
            int ts = Integer.parseInt(t);

            e = new ActionCommand((short) 18, ts);
        } else if (eventType.equals("SET_AIR_ATTACK_EVENT")) {
            attr = "jumpDir";
            String dir;
            int startIndex = eventStr.indexOf("=", eventStr.indexOf("@" + attr, 0));
            int endLine = eventStr.indexOf("|", startIndex);
            if (endLine == -1)
                endLine = eventStr.length();
            dir = eventStr.substring(startIndex + 1, endLine);
            // The default here is 0, unlike ACTOR_JUMP_EVENT, so text other than up, leftup or
            // rightup gives 0 instead of 1.
            int jumpDir = 0;
            if (dir.equals("up"))
                jumpDir = 1;
            else if (dir.equals("leftup"))
                jumpDir = 5;
            else if (dir.equals("rightup"))
                jumpDir = 6;
            e = new ActionCommand((short) 19, jumpDir);
        } else if (eventType.equals("SET_ACTOR_SPEED_EVENT")) {
            attr = "speed";
            String t;
            int startIndex = eventStr.indexOf("=", eventStr.indexOf("@" + attr, 0));
            int endLine = eventStr.indexOf("|", startIndex);
            if (endLine == -1)
                endLine = eventStr.length();
            t = eventStr.substring(startIndex + 1, endLine);
            int speed = Integer.parseInt(t);

            e = new ActionCommand((short) 24, speed);
        } else if (eventType.equals("SET_BOSS_APPEAR_EVENT")) {
            // Boss appearance reads six integers in the order bid, aniId, level, x, y, speed, each
            // searched after the previous '='. All but speed must be closed by '|'.
            attr = "bid";
            String id;
            int startIndex = eventStr.indexOf("=", eventStr.indexOf("@" + attr, 0));
            int endLine = eventStr.indexOf("|", startIndex);
            id = eventStr.substring(startIndex + 1, endLine);
            int bossID = Integer.parseInt(id);

            attr = "aniId";
            String aniID;
            int animationID;
            startIndex = eventStr.indexOf("=", eventStr.indexOf("@" + attr, startIndex));
            endLine = eventStr.indexOf("|", startIndex);
            aniID = eventStr.substring(startIndex + 1, endLine);
            animationID = Integer.parseInt(aniID);

            attr = "level";
            String lvl;
            int lvlInt;
            startIndex = eventStr.indexOf("=", eventStr.indexOf("@" + attr, startIndex));
            endLine = eventStr.indexOf("|", startIndex);
            lvl = eventStr.substring(startIndex + 1, endLine);
            lvlInt = Integer.parseInt(lvl);

            attr = "x";
            String x;
            int xInt;
            startIndex = eventStr.indexOf("=", eventStr.indexOf("@" + attr, startIndex));
            endLine = eventStr.indexOf("|", startIndex);
            x = eventStr.substring(startIndex + 1, endLine);
            xInt = Integer.parseInt(x);

            attr = "y";
            String y;
            int yInt;
            startIndex = eventStr.indexOf("=", eventStr.indexOf("@" + attr, startIndex));
            endLine = eventStr.indexOf("|", startIndex);
            y = eventStr.substring(startIndex + 1, endLine);
            yInt = Integer.parseInt(y);

            attr = "speed";
            String speedStr;
            int speed;
            startIndex = eventStr.indexOf("=", eventStr.indexOf("@" + attr, startIndex));
            endLine = eventStr.indexOf("|", startIndex);
            if (endLine == -1)
                endLine = eventStr.length();
            speedStr = eventStr.substring(startIndex + 1, endLine);
            speed = Integer.parseInt(speedStr);

            // Example: 'SET_BOSS_APPEAR_EVENT|@bid=1|@aniId=0|@level=3|@x=200|@y=80|@speed=4'
            // gives code 21 with 1, 0, 3, 200, 80 and 4.
            e = new ActionCommand((short) 21, bossID, animationID, lvlInt, xInt, yInt, speed);
        } else if (eventType.equals("SET_BOSS_ACTION_EVENT")) {
            attr = "bid";
            String id;
            int startIndex = eventStr.indexOf("=", eventStr.indexOf("@" + attr, 0));
            int endLine = eventStr.indexOf("|", startIndex);
            id = eventStr.substring(startIndex + 1, endLine);
            int bossID = Integer.parseInt(id);

            attr = "action";
            String aniID;
            int animationID;
            startIndex = eventStr.indexOf("=", eventStr.indexOf("@" + attr, startIndex));
            endLine = eventStr.indexOf("|", startIndex);
            if (endLine == -1)
                endLine = eventStr.length();
            aniID = eventStr.substring(startIndex + 1, endLine);
            animationID = Integer.parseInt(aniID);

            // Code 23 with the boss id and the action number. bid must be closed by '|'.
            e = new ActionCommand((short) 23, bossID, animationID);
        } else if (eventType.equals("SET_BOSS_DIRECTION_EVENT")) {
            attr = "bid";
            String id;
            int startIndex = eventStr.indexOf("=", eventStr.indexOf("@" + attr, 0));
            int endLine = eventStr.indexOf("|", startIndex);
            id = eventStr.substring(startIndex + 1, endLine);
            int bossID = Integer.parseInt(id);

            attr = "dir";
            String dir;
            int bossDir;
            startIndex = eventStr.indexOf("=", eventStr.indexOf("@" + attr, startIndex));
            endLine = eventStr.indexOf("|", startIndex);
            if (endLine == -1)
                endLine = eventStr.length();
            dir = eventStr.substring(startIndex + 1, endLine);
            bossDir = 0;
            // Same mapping as the actor turn: left 3, right 4, otherwise 0.
            if (dir.equals("left"))
                bossDir = 3;
            else if (dir.equals("right"))
                bossDir = 4;

            e = new ActionCommand((short) 25, bossID, bossDir);
        } else if (eventType.equals("SET_BOSS_MOVE_EVENT")) {
            attr = "bid";
            String id;
            int startIndex = eventStr.indexOf("=", eventStr.indexOf("@" + attr, 0));
            int endLine = eventStr.indexOf("|", startIndex);
            id = eventStr.substring(startIndex + 1, endLine);
            int bossID = Integer.parseInt(id);

            attr = "destX";
            String destX;
            int desdx;
            startIndex = eventStr.indexOf("=", eventStr.indexOf("@" + attr, startIndex));
            endLine = eventStr.indexOf("|", startIndex);
            destX = eventStr.substring(startIndex + 1, endLine);
            desdx = Integer.parseInt(destX);

            attr = "destY";
            String destY;
            int desdy;
            startIndex = eventStr.indexOf("=", eventStr.indexOf("@" + attr, startIndex));
            endLine = eventStr.indexOf("|", startIndex);
            if (endLine == -1)
                endLine = eventStr.length();
            destY = eventStr.substring(startIndex + 1, endLine);
            desdy = Integer.parseInt(destY);

            // Code 29 with the boss id and the destination. destX must be closed by '|', and destY
            // may end the entry.
            e = new ActionCommand((short) 29, bossID, desdx, desdy);
        } else if (eventType.equals("SET_BOSS_AI_START_EVENT")) {
            attr = "bid";
            String id;
            int startIndex = eventStr.indexOf("=", eventStr.indexOf("@" + attr, 0));
            int endLine = eventStr.indexOf("|", startIndex);
            if (endLine == -1)
                endLine = eventStr.length();
            id = eventStr.substring(startIndex + 1, endLine);
            int bossID = Integer.parseInt(id);

            e = new ActionCommand((short) 32, bossID);
        } else if (eventType.equals("SET_PLAY_ATTACK_HEAD_ANIMATION_EVENT")) {
            attr = "isP";
            String p;
            int startIndex = eventStr.indexOf("=", eventStr.indexOf("@" + attr, 0));
            int endLine = eventStr.indexOf("|", startIndex);
            if (endLine == -1)
                endLine = eventStr.length();
            p = eventStr.substring(startIndex + 1, endLine);

            boolean play = false;
            if (p.equals("true"))
                play = true;
            e = new ActionCommand((short) 26, play);
        } else if (eventType.equals("ACTOR_JUMP_ONAIR_TURNAROUND_EVENT")) {
            // jumpDir, turnDir, turnDis and destY must come in that order. The first three must be
            // closed by '|'. jumpDir defaults to 0, as for the air attack.
            attr = "jumpDir";
            String dir;
            int startIndex = eventStr.indexOf("=", eventStr.indexOf("@" + attr, 0));
            int endLine = eventStr.indexOf("|", startIndex);
            dir = eventStr.substring(startIndex + 1, endLine);
            int jumpDir = 0;
            if (dir.equals("up"))
                jumpDir = 1;
            else if (dir.equals("leftup"))
                jumpDir = 5;
            else if (dir.equals("rightup"))
                jumpDir = 6;

            attr = "turnDir";
            String direct;
            int direct2;
            startIndex = eventStr.indexOf("=", eventStr.indexOf("@" + attr, startIndex));
            endLine = eventStr.indexOf("|", startIndex);
            direct = eventStr.substring(startIndex + 1, endLine);
            direct2 = 0;
            // turnDir uses the left 3, right 4, otherwise 0 mapping.
            if (direct.equals("left"))
                direct2 = 3;
            else if (direct.equals("right"))
                direct2 = 4;

            attr = "turnDis";
            String dis;
            int turnDis;
            startIndex = eventStr.indexOf("=", eventStr.indexOf("@" + attr, startIndex));
            endLine = eventStr.indexOf("|", startIndex);
            dis = eventStr.substring(startIndex + 1, endLine);
            turnDis = Integer.parseInt(dis);

            attr = "destY";
            String dest;
            int destY;
            startIndex = eventStr.indexOf("=", eventStr.indexOf("@" + attr, startIndex));
            endLine = eventStr.indexOf("|", startIndex);
            if (endLine == -1)
                endLine = eventStr.length();
            dest = eventStr.substring(startIndex + 1, endLine);
            destY = Integer.parseInt(dest);

            e = new ActionCommand((short) 27, jumpDir, direct2, turnDis, destY);
        } else if (eventType.equals("SET_ACTOR_ACTION_EVENT")) {
            attr = "action";
            String t;
            int startIndex = eventStr.indexOf("=", eventStr.indexOf("@" + attr, 0));
            int endLine = eventStr.indexOf("|", startIndex);
            if (endLine == -1)
                endLine = eventStr.length();
            t = eventStr.substring(startIndex + 1, endLine);
            int action = Integer.parseInt(t);

            e = new ActionCommand((short) 28, action);
        } else if (eventType.equals("SART_MOVIE_EVENT")) {
            // The type name is compared exactly as written. @type and @isO must be closed by '|'.
            attr = "type";
            String type;
            int typeInt;
            int startIndex = eventStr.indexOf("=", eventStr.indexOf("@" + attr, 0));
            int endLine = eventStr.indexOf("|", startIndex);
            type = eventStr.substring(startIndex + 1, endLine);
            typeInt = Integer.parseInt(type);

            attr = "isO";
            String isO;
            // isO is searched from the type's '=' and its position is kept in startIndex2.
            // playSpeed is then searched from there, which fixes the order type, isO, playSpeed.
            int startIndex2 = eventStr.indexOf("=", eventStr.indexOf("@" + attr, startIndex));
            endLine = eventStr.indexOf("|", startIndex2);
            boolean isF = false;
            isO = eventStr.substring(startIndex2 + 1, endLine);
            if (isO.equals("true"))
                isF = true;

            attr = "playSpeed";
            String playSpeed;
            int playSpeedInt;
            startIndex = eventStr.indexOf("=", eventStr.indexOf("@" + attr, startIndex2));
            endLine = eventStr.indexOf("|", startIndex);
            if (endLine == -1)
                endLine = eventStr.length();
            playSpeed = eventStr.substring(startIndex + 1, endLine);
            playSpeedInt = Integer.parseInt(playSpeed);

            // Arguments go in the order type, play speed, flag, which differs from the attribute
            // order in the script.
            e = new ActionCommand((short) 20, typeInt, playSpeedInt, isF);
        } else if (eventType.equals("SET_ANI_PLAY_EVENT")) {
            // ax and ay must be closed by '|'. aniPath may end the entry and is kept as text for
            // code 30.
            attr = "ax";
            String ax;
            int axInt;
            int startIndex = eventStr.indexOf("=", eventStr.indexOf("@" + attr, 0));
            int endLine = eventStr.indexOf("|", startIndex);
            ax = eventStr.substring(startIndex + 1, endLine);
            axInt = Integer.parseInt(ax);

            attr = "ay";
            String ay;
            int ayInt;
            startIndex = eventStr.indexOf("=", eventStr.indexOf("@" + attr, startIndex));
            endLine = eventStr.indexOf("|", startIndex);
            ay = eventStr.substring(startIndex + 1, endLine);
            ayInt = Integer.parseInt(ay);

            attr = "aniPath";
            String path;
            startIndex = eventStr.indexOf("=", eventStr.indexOf("@" + attr, startIndex));
            endLine = eventStr.indexOf("|", startIndex);
            if (endLine == -1)
                endLine = eventStr.length();

            path = eventStr.substring(startIndex + 1, endLine);

            e = new ActionCommand((short) 30, axInt, ayInt, path);
        } else if (eventType.equals("SET_ANI_PLAY_AND_MOVE_EVENT")) {
            // Six attributes in the order startX, startY, destX, destY, speed, aniPath. The five
            // integers must each be closed by '|'.
            attr = "startX";
            String sX;
            int sXInt;
            int startIndex = eventStr.indexOf("=", eventStr.indexOf("@" + attr, 0));
            int endLine = eventStr.indexOf("|", startIndex);
            sX = eventStr.substring(startIndex + 1, endLine);
            sXInt = Integer.parseInt(sX);

            attr = "startY";
            String sY;
            int sYInt;
            startIndex = eventStr.indexOf("=", eventStr.indexOf("@" + attr, startIndex));
            endLine = eventStr.indexOf("|", startIndex);
            sY = eventStr.substring(startIndex + 1, endLine);
            sYInt = Integer.parseInt(sY);

            attr = "destX";
            String dX;
            int dXInt;
            startIndex = eventStr.indexOf("=", eventStr.indexOf("@" + attr, startIndex));
            endLine = eventStr.indexOf("|", startIndex);
            dX = eventStr.substring(startIndex + 1, endLine);
            dXInt = Integer.parseInt(dX);

            attr = "destY";
            String dY;
            int dYInt;
            startIndex = eventStr.indexOf("=", eventStr.indexOf("@" + attr, startIndex));
            endLine = eventStr.indexOf("|", startIndex);
            dY = eventStr.substring(startIndex + 1, endLine);
            dYInt = Integer.parseInt(dY);

            attr = "speed";
            String speed;
            int speedInt;
            startIndex = eventStr.indexOf("=", eventStr.indexOf("@" + attr, startIndex));
            endLine = eventStr.indexOf("|", startIndex);
            speed = eventStr.substring(startIndex + 1, endLine);
            speedInt = Integer.parseInt(speed);

            attr = "aniPath";
            String path;
            startIndex = eventStr.indexOf("=", eventStr.indexOf("@" + attr, startIndex));
            endLine = eventStr.indexOf("|", startIndex);
            if (endLine == -1)
                endLine = eventStr.length();
            path = eventStr.substring(startIndex + 1, endLine);

            // Example: startX=0, startY=0, destX=100, destY=50, speed=5 gives code 31 with those
            // five integers and then the path.
            e = new ActionCommand((short) 31, sXInt, sYInt, dXInt, dYInt, speedInt, path);
        } else if (eventType.equals("SET_BOSS_DISAPPEAR_FROM_MAP_EVENT")) {
            attr = "bid";
            String id;
            int bossID;
            int startIndex = eventStr.indexOf("=", eventStr.indexOf("@" + attr, 0));
            int endLine = eventStr.indexOf("|", startIndex);
            if (endLine == -1)
                endLine = eventStr.length();
            id = eventStr.substring(startIndex + 1, endLine);
            bossID = Integer.parseInt(id);

            e = new ActionCommand((short) 22, bossID);
        } else if (eventType.equals("SET_LOCK_CAMERA_EVENT")) {
            attr = "lp";
            String s;
            int boolNum;
            int startIndex = eventStr.indexOf("=", eventStr.indexOf("@" + attr, 0));
            int endLine = eventStr.indexOf("|", startIndex);
            if (endLine == -1)
                endLine = eventStr.length();
            s = eventStr.substring(startIndex + 1, endLine);
            // lp is parsed as an integer, not as a true or false word, so '@lp=true' throws.
            boolNum = Integer.parseInt(s);

            e = new ActionCommand((short) 33, boolNum);
        } else if (eventType.equals("SET_ACTOR_WAIT_EVENT")) {
            attr = "waitTime";
            String t;
            int time;
            int startIndex = eventStr.indexOf("=", eventStr.indexOf("@" + attr, 0));
            int endLine = eventStr.indexOf("|", startIndex);
            if (endLine == -1)
                endLine = eventStr.length();
            t = eventStr.substring(startIndex + 1, endLine);
            time = Integer.parseInt(t);
            e = new ActionCommand((short) 34, time);
        } else if (eventType.equals("SET_ACTOR_CANATTACKED_EVENT")) {
            attr = "isC";
            String s;
            int startIndex = eventStr.indexOf("=", eventStr.indexOf("@" + attr, 0));
            int endLine = eventStr.indexOf("|", startIndex);
            if (endLine == -1)
                endLine = eventStr.length();
            s = eventStr.substring(startIndex + 1, endLine);
            boolean isC;
            if (s.equals("true"))
                isC = true;
            else
                isC = false;

            e = new ActionCommand((short) 35, isC);
        } else if (eventType.equals("SET_GOTO_BIGMAP_EVENT")) {
            attr = "isGo";
            String s;
            boolean s1;
            int startIndex = eventStr.indexOf("=", eventStr.indexOf("@" + attr, 0));
            int endLine = eventStr.indexOf("|", startIndex);
            if (endLine == -1)
                endLine = eventStr.length();
            s = eventStr.substring(startIndex + 1, endLine);
            // Only the exact text true gives true, which is passed with code 1000.
            if (s.equals("true"))
                s1 = true;
            else
                s1 = false;

            e = new ActionCommand((short) 1000, s1);
        } else if (eventType.equals("SET_OPENSTAGE_EVENT")) {
            attr = "stage";
            String s;
            int s2;
            int startIndex = eventStr.indexOf("=", eventStr.indexOf("@" + attr, 0));
            int endLine = eventStr.indexOf("|", startIndex);
            if (endLine == -1)
                endLine = eventStr.length();
            s = eventStr.substring(startIndex + 1, endLine);
            // Open and close stage both read @stage as an integer and differ only in code, 36
            // against 37.
            s2 = Integer.parseInt(s);

            e = new ActionCommand((short) 36, s2);
        } else if (eventType.equals("SET_CLOSESTAGE_EVENT")) {
            attr = "stage";
            String s;
            int s2;
            int startIndex = eventStr.indexOf("=", eventStr.indexOf("@" + attr, 0));
            int endLine = eventStr.indexOf("|", startIndex);
            if (endLine == -1)
                endLine = eventStr.length();
            s = eventStr.substring(startIndex + 1, endLine);
            s2 = Integer.parseInt(s);

            e = new ActionCommand((short) 37, s2);
        } else if (eventType.equals("SET_EQUIPMENT_RESUME_EVENT")) {
            attr = "nLevel";
            String s;
            int s2;
            int startIndex = eventStr.indexOf("=", eventStr.indexOf("@" + attr, 0));
            int endLine = eventStr.indexOf("|", startIndex);
            if (endLine == -1)
                endLine = eventStr.length();
            s = eventStr.substring(startIndex + 1, endLine);
            s2 = Integer.parseInt(s);

            e = new ActionCommand((short) 38, s2);
        } else if (eventType.equals("SET_ACTOR_ATTACK_NODAMAGE")) {
            attr = "isT";
            String s;
            boolean s2;
            int startIndex = eventStr.indexOf("=", eventStr.indexOf("@" + attr, 0));
            int endLine = eventStr.indexOf("|", startIndex);
            if (endLine == -1)
                endLine = eventStr.length();
            s = eventStr.substring(startIndex + 1, endLine);
            // The explicit false branch and the fallback give the same value, so any text but true
            // yields false.
            if (s.equals("true"))
                s2 = true;
            else if (s.equals("false"))
                s2 = false;
            else
                s2 = false;
            e = new ActionCommand((short) 39, s2);
        } else if (eventType.equals("SET_ACTOR_WEAPON_NUMS")) {
            attr = "n";
            String s;
            int s2;
            int startIndex = eventStr.indexOf("=", eventStr.indexOf("@" + attr, 0));
            int endLine = eventStr.indexOf("|", startIndex);
            if (endLine == -1)
                endLine = eventStr.length();
            s = eventStr.substring(startIndex + 1, endLine);
            s2 = Integer.parseInt(s);
            e = new ActionCommand((short) 40, s2);
        } else if (eventType.equals("SET_ACTOR_WEAPON_ALLDISAPPEAR_EVENT")) {
            attr = "isT";
            String s;
            boolean s2;
            int startIndex = eventStr.indexOf("=", eventStr.indexOf("@" + attr, 0));
            int endLine = eventStr.indexOf("|", startIndex);
            if (endLine == -1)
                endLine = eventStr.length();
            s = eventStr.substring(startIndex + 1, endLine);
            if (s.equals("true"))
                s2 = true;
            else
                s2 = false;

            e = new ActionCommand((short) 41, s2);
        } else if (eventType.equals("SET_ACTOR_WEAPON_EVENT")) {
            attr = "wId";
            String s;
            int s2;
            int startIndex = eventStr.indexOf("=", eventStr.indexOf("@" + attr, 0));
            int endLine = eventStr.indexOf("|", startIndex);
            if (endLine == -1)
                endLine = eventStr.length();
            s = eventStr.substring(startIndex + 1, endLine);
            s2 = Integer.parseInt(s);
            e = new ActionCommand((short) 42, s2);
        } else if (eventType.equals("SET_ACTOR_POSITION_EVENT")) {
            // ax must be closed by '|'. The @ay search starts at the entry start rather than after
            // ax, so ax and ay may come in either order.
            attr = "ax";
            String ax;
            int axInt;
            int startIndex = eventStr.indexOf("=", eventStr.indexOf("@" + attr, 0));
            int endLine = eventStr.indexOf("|", startIndex);
            ax = eventStr.substring(startIndex + 1, endLine);
            axInt = Integer.parseInt(ax);

            attr = "ay";
            String ay;
            int ayInt;
            startIndex = eventStr.indexOf("=", eventStr.indexOf("@" + attr, 0));
            endLine = eventStr.indexOf("|", startIndex);
            if (endLine == -1)
                endLine = eventStr.length();
            ay = eventStr.substring(startIndex + 1, endLine);
            ayInt = Integer.parseInt(ay);

            e = new ActionCommand((short) 43, axInt, ayInt);
        } else if (eventType.equals("SET_ACTOR_KEYLISTENER_EVENT")) {
            attr = "isS";
            String s;
            boolean s2;
            int startIndex = eventStr.indexOf("=", eventStr.indexOf("@" + attr, 0));
            int endLine = eventStr.indexOf("|", startIndex);
            if (endLine == -1)
                endLine = eventStr.length();
            s = eventStr.substring(startIndex + 1, endLine);
            if (s.equals("true"))
                s2 = true;
            else
                s2 = false;
            e = new ActionCommand((short) 44, s2);
        } else if (eventType.equals("SET_GRAYSCREEN_ANIMATION_EVENT")) {
            attr = "isS";
            String s;
            boolean s2;
            int startIndex = eventStr.indexOf("=", eventStr.indexOf("@" + attr, 0));
            int endLine = eventStr.indexOf("|", startIndex);
            if (endLine == -1)
                endLine = eventStr.length();
            s = eventStr.substring(startIndex + 1, endLine);
            if (s.equals("true"))
                s2 = true;
            else
                s2 = false;
            e = new ActionCommand((short) 45, s2);
        } else if (eventType.equals("SET_ACTOR_SKILL_SWITCH_EVNET")) {
            attr = "isT";
            String s;
            boolean s2;
            int startIndex = eventStr.indexOf("=", eventStr.indexOf("@" + attr, 0));
            int endLine = eventStr.indexOf("|", startIndex);
            if (endLine == -1)
                endLine = eventStr.length();
            s = eventStr.substring(startIndex + 1, endLine);
            if (s.equals("true"))
                s2 = true;
            else
                s2 = false;
            e = new ActionCommand((short) 46, s2);
        } else if (eventType.equals("SET_GOTO_GAMEOVER_EVENT")) {
            attr = "isT";
            String s;
            boolean s2;
            int startIndex = eventStr.indexOf("=", eventStr.indexOf("@" + attr, 0));
            int endLine = eventStr.indexOf("|", startIndex);
            if (endLine == -1)
                endLine = eventStr.length();
            s = eventStr.substring(startIndex + 1, endLine);
            if (s.equals("true"))
                s2 = true;
            else
                s2 = false;

            e = new ActionCommand((short) 47, s2);
        } else if (eventType.equals("SET_ACTOR_LEVEL_EVENT")) {
            attr = "level";
            String s;
            int s2;
            int startIndex = eventStr.indexOf("=", eventStr.indexOf("@" + attr, 0));
            int endLine = eventStr.indexOf("|", startIndex);
            if (endLine == -1)
                endLine = eventStr.length();
            s = eventStr.substring(startIndex + 1, endLine);
            s2 = Integer.parseInt(s);

            e = new ActionCommand((short) 48, s2);
        } else if (eventType.equals("SET_ACTOR_PURPLESOULS_EVENT")) {
            attr = "num";
            String s;
            int s2;
            int startIndex = eventStr.indexOf("=", eventStr.indexOf("@" + attr, 0));
            int endLine = eventStr.indexOf("|", startIndex);
            if (endLine == -1)
                endLine = eventStr.length();
            s = eventStr.substring(startIndex + 1, endLine);
            s2 = Integer.parseInt(s);

            e = new ActionCommand((short) 49, s2);
        } else if (eventType.equals("SET_GOTOAUTOHINT_EVENT")) {
            // str is kept as text with code 51. Because values end at '|', the hint cannot contain
            // that character.
            attr = "str";
            String s;
            int startIndex = eventStr.indexOf("=", eventStr.indexOf("@" + attr, 0));
            int endLine = eventStr.indexOf("|", startIndex);
            if (endLine == -1)
                endLine = eventStr.length();
            s = eventStr.substring(startIndex + 1, endLine);

            e = new ActionCommand((short) 51, s);
        } else if (eventType.equals("SEND_SMS_EVENT")) {
            // yId, nId and totalPrice are integers closed by '|'. smsStr may end the entry. They
            // are passed to code 52 in that same order.
            attr = "yId";
            String yId;
            int yIdInt;
            int startIndex = eventStr.indexOf("=", eventStr.indexOf("@" + attr, 0));
            int endLine = eventStr.indexOf("|", startIndex);
            yId = eventStr.substring(startIndex + 1, endLine);
            yIdInt = Integer.parseInt(yId);

            attr = "nId";
            String nId;
            int nIdInt;
            startIndex = eventStr.indexOf("=", eventStr.indexOf("@" + attr, startIndex));
            endLine = eventStr.indexOf("|", startIndex);
            nId = eventStr.substring(startIndex + 1, endLine);
            nIdInt = Integer.parseInt(nId);

            attr = "totalPrice";
            String totalPrice;
            int totalPriceInt;
            startIndex = eventStr.indexOf("=", eventStr.indexOf("@" + attr, startIndex));
            endLine = eventStr.indexOf("|", startIndex);
            totalPrice = eventStr.substring(startIndex + 1, endLine);
            totalPriceInt = Integer.parseInt(totalPrice);

            attr = "smsStr";
            String smsStr;
            startIndex = eventStr.indexOf("=", eventStr.indexOf("@" + attr, startIndex));
            endLine = eventStr.indexOf("|", startIndex);
            if (endLine == -1)
                endLine = eventStr.length();
            smsStr = eventStr.substring(startIndex + 1, endLine);

            e = new ActionCommand((short) 52, yIdInt, nIdInt, totalPriceInt, smsStr);
        }
        // null for any type name not matched above.
        return e;
    }

    /**
     * Maps a direction word to the code used by areas and by the stage-change command. up or left
     * gives 3, and right or down gives 4. Any other text, including another case such as Left,
     * gives 7. Example: down gives 4, and diagonal gives 7.
     */
    private static int parseDirection(String dire) {
        int direction;
        if (dire.equals("up") || dire.equals("left")) {
            direction = 3;
        } else if (dire.equals("right") || dire.equals("down")) {
            direction = 4;
        } else {
            direction = 7;
        }
        return direction;
    }
}
