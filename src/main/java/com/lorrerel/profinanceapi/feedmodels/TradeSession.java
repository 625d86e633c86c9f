package com.lorrerel.profinanceapi.feedmodels;

import kotlin.Metadata;
import com.lorrerel.profinanceapi.models.plans.DateUtils;
import com.lorrerel.profinanceapi.models.trading.schedule.WorkingStatus;
import com.lorrerel.profinanceapi.pfix.fields.PFixField;
import com.lorrerel.profinanceapi.pfix.group.HolidayGroupBean;
import com.lorrerel.profinanceapi.pfix.group.TradeSessionDayGroupBean;
import com.lorrerel.profinanceapi.pfix.group.TradeSessionPeriodGroupBean;
import com.lorrerel.profinanceapi.pfix.messages.PFixMessageFactory;

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

@Metadata(mv = {1, 1, 15}, d1 = "\0T\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\t\n\u0002\b\u0005\n\u0002\u0018\u0002\n\u0002\b\u0005\n\u0002\u0018\u0002\n\u0002\b\u0004\n\u0002\u0018\u0002\n\u0002\b\b\n\u0002\u0010 \n\u0002\b\b\n\u0002\u0010\u000b\n\u0002\b\b\n\u0002\u0010\u000e\n\u0002\b\u0011\n\u0002\u0010\b\n\u0002\b\r\n\u0002\u0010\u0002\n\u0002\b\u0002\u0018\u00002\u00020\u0001B\u0005\u00a2\u0006\u0002\u0010\u0002J\u0006\u0010G\u001a\u00020\u0004J\u000e\u0010H\u001a\u00020\u00042\u0006\u0010I\u001a\u00020\u0004J\u000e\u0010J\u001a\u00020\u00042\u0006\u0010I\u001a\u00020\u0004J\u0017\u0010K\u001a\u0004\u0018\u00010\n2\u0006\u0010I\u001a\u00020\u0004H\0\u00a2\u0006\u0002\bLJ\u0015\u0010M\u001a\u00020B2\u0006\u0010I\u001a\u00020\u0004H\0\u00a2\u0006\u0002\bNJ\u000e\u0010O\u001a\u00020P2\u0006\u0010\u001a\u001a\u00020\u0015J\u000e\u0010Q\u001a\u00020P2\u0006\u0010;\u001a\u00020\u0015R\u001a\u0010\u0003\u001a\u00020\u0004X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u0005\u0010\u0006\"\u0004\b\u0007\u0010\bR\u001c\u0010\t\u001a\u0004\u0018\u00010\nX\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u000b\u0010\f\"\u0004\b\r\u0010\u000eR\"\u0010\u0011\u001a\u0004\u0018\u00010\u00102\b\u0010\u000f\u001a\u0004\u0018\u00010\u0010@BX\u0086\u000e\u00a2\u0006\b\n\0\u001a\u0004\b\u0012\u0010\u0013R\u001c\u0010\u0014\u001a\u0004\u0018\u00010\u0015X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u0016\u0010\u0017\"\u0004\b\u0018\u0010\u0019R\u001c\u0010\u001a\u001a\u0004\u0018\u00010\u0015X\u0080\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u001b\u0010\u0017\"\u0004\b\u001c\u0010\u0019R\"\u0010\u001d\u001a\n\u0012\u0004\u0012\u00020\n\u0018\u00010\u001eX\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u001f\u0010 \"\u0004\b!\u0010\"R\u001a\u0010#\u001a\u00020\u0004X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b$\u0010\u0006\"\u0004\b%\u0010\bR\u001a\u0010&\u001a\u00020'X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b&\u0010(\"\u0004\b)\u0010*R\u001a\u0010+\u001a\u00020'X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b+\u0010(\"\u0004\b,\u0010*R\u001a\u0010-\u001a\u00020'X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b-\u0010(\"\u0004\b.\u0010*R\u001a\u0010/\u001a\u000200X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b1\u00102\"\u0004\b3\u00104R\u001c\u00105\u001a\u0004\u0018\u00010\nX\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b6\u0010\f\"\u0004\b7\u0010\u000eR\"\u00108\u001a\n\u0012\u0004\u0012\u00020\u0015\u0018\u00010\u001eX\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b9\u0010 \"\u0004\b:\u0010\"R\u001c\u0010;\u001a\u0004\u0018\u00010\u0015X\u0080\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b<\u0010\u0017\"\u0004\b=\u0010\u0019R(\u0010>\u001a\u0004\u0018\u0001002\b\u0010>\u001a\u0004\u0018\u000100@FX\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b?\u00102\"\u0004\b@\u00104R\u001a\u0010A\u001a\u00020BX\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\bC\u0010D\"\u0004\bE\u0010F\u00a8\u0006R", d2 = {"Lcom/lorrerel/profinanceapi/pfix/messages/TradeSessionMessage;",
        "Lcom/lorrerel/profinanceapi/pfix/messages/PFixAbstractMessage;", "()V", "beginDayTime", "",
        "getBeginDayTime", "()J", "setBeginDayTime", "(J)V", "currentHolliday",
        "Lcom/lorrerel/profinanceapi/pfix/group/HolidayGroupBean;", "getCurrentHolliday",
        "()Lcom/lorrerel/profinanceapi/pfix/group/HolidayGroupBean;", "setCurrentHolliday",
        "(Lcom/lorrerel/profinanceapi/pfix/group/HolidayGroupBean;)V", "<set-?>", "Ljava/util/TimeZone;",
        "currentTimeZone", "getCurrentTimeZone", "()Ljava/util/TimeZone;", "currentTradeSessionPeriod",
        "Lcom/lorrerel/profinanceapi/pfix/group/TradeSessionPeriodGroupBean;", "getCurrentTradeSessionPeriod",
        "()Lcom/lorrerel/profinanceapi/pfix/group/TradeSessionPeriodGroupBean;", "setCurrentTradeSessionPeriod",
        "(Lcom/lorrerel/profinanceapi/pfix/group/TradeSessionPeriodGroupBean;)V",
        "endMainSessionWithoutClearingPeriod", "getEndMainSessionWithoutClearingPeriod$ProfinanceApi_release",
        "setEndMainSessionWithoutClearingPeriod$ProfinanceApi_release", "holidays", "", "getHolidays",
        "()Ljava/util/List;", "setHolidays", "(Ljava/util/List;)V", "id", "getId", "setId", "isBlockedTrading", "",
        "()Z", "setBlockedTrading", "(Z)V", "isDst", "setDst", "isIntraday", "setIntraday", "name", "", "getName",
        "()Ljava/lang/String;", "setName", "(Ljava/lang/String;)V", "nextHoliday", "getNextHoliday", "setNextHoliday",
        "periods", "getPeriods", "setPeriods", "startMainSessionPeriod",
        "getStartMainSessionPeriod$ProfinanceApi_release", "setStartMainSessionPeriod$ProfinanceApi_release",
        "timeZoneID", "getTimeZoneID", "setTimeZoneID", "tradeSessionCurrentPeriodId", "",
        "getTradeSessionCurrentPeriodId", "()I", "setTradeSessionCurrentPeriodId", "(I)V", "beginDayTimeGMTOffset",
        "getDatePlusEndMainNotClearingSessionOffset", "date", "getDatePlusStartMainSessionOffset", "getHolidayByDate",
        "getHolidayByDate$ProfinanceApi_release", "getSessionPeriodPosition",
        "getSessionPeriodPosition$ProfinanceApi_release", "setEndMainSessionWithoutClearingPeriod", "",
        "setStartMainSessionPeriod", "ProfinanceApi_release"})
public final class TradeSession extends PFixAbstractMessage {
    private TradeSessionPeriodGroupBean startMainSessionPeriod;
    private TradeSessionPeriodGroupBean endMainSessionWithoutClearingPeriod;
    private int tradeSessionCurrentPeriodId;
    private long beginDayTime;
    private long beginDayTimeGMTOffset;
    private boolean intraday;
    private boolean dst;
    private boolean blockedTrading;
    private String timeZoneID;
    private TimeZone currentTimeZone;
    private TradeSessionPeriodGroupBean currentHolliday;
    private HolidayGroupBean currentTradeSessionPeriod;
    private HolidayGroupBean nextTradeSessionPeriod;
    private List<TradeSessionPeriodGroupBean> holidays;
    private List<HolidayGroupBean> periods;
    private String name;
    
    public TradeSession() {
        super();
        this.setMessageType(PFixMessageFactory.MSG_TRADE_SESSION);
        this.name = "";
    }
    
    public final long getId() {
        return (Long) getUnnecessaryFieldValue(PFixField.FIELD_TRADE_SESSION_ID, 0L);
    }

    public final int getTradeSessionCurrentPeriodId() {
        return this.tradeSessionCurrentPeriodId;
    }
    
    public final void setTradeSessionCurrentPeriodId(final int tradeSessionCurrentPeriodId) {
        this.tradeSessionCurrentPeriodId = tradeSessionCurrentPeriodId;
    }
    
    public final long getBeginDayTime() {
        return this.beginDayTime;
    }
    
    public final void setBeginDayTime(final long beginDayTime) {
        this.beginDayTime = beginDayTime;
    }
    
    public final long getBeginDayTimeGMTOffset() {
        return this.beginDayTimeGMTOffset;
    }
    
    public final void setBeginDayTimeGMTOffset(final long beginDayTimeGMTOffset) {
        this.beginDayTimeGMTOffset = beginDayTimeGMTOffset;
    }
    
    public final boolean isIntraday() {
        return this.intraday;
    }
    
    public final void setIntraday(final boolean intraday) {
        this.intraday = intraday;
    }
    
    public final void setDst(final boolean dst) {
        this.dst = dst;
    }
    
    public final boolean isBlockedTrading() {
        return this.blockedTrading;
    }
    
    public final void setBlockedTrading(final boolean blockedTrading) {
        this.blockedTrading = blockedTrading;
    }
    
    public final String getTimeZoneID() {
        return this.timeZoneID;
    }
    
    public final void setTimeZoneID(final String timeZoneID) {
        if (timeZoneID == null) {
            return;
        }
        this.timeZoneID = timeZoneID;
        this.currentTimeZone = TimeZone.getTimeZone(timeZoneID);
    }

    public final TimeZone getCurrentTimeZone() {
        return this.currentTimeZone;
    }
    
    public final TradeSessionPeriodGroupBean getCurrentHolliday() {
        return this.currentHolliday;
    }
    
    public final void setCurrentHolliday(final TradeSessionPeriodGroupBean currentHolliday) {
        this.currentHolliday = currentHolliday;
    }
    
    public final HolidayGroupBean getCurrentTradeSessionPeriod() {
        return this.currentTradeSessionPeriod;
    }
    
    public final void setCurrentTradeSessionPeriod(final HolidayGroupBean currentTradeSessionPeriod) {
        this.currentTradeSessionPeriod = currentTradeSessionPeriod;
    }
    
    public final HolidayGroupBean getNextTradeSessionPeriod() {
        return this.nextTradeSessionPeriod;
    }
    
    public final void setNextTradeSessionPeriod(final HolidayGroupBean nextTradeSessionPeriod) {
        this.nextTradeSessionPeriod = nextTradeSessionPeriod;
    }
    
    public final List<TradeSessionPeriodGroupBean> getHolidays() {
        return this.holidays;
    }
    
    public final void setHolidays(final List<TradeSessionPeriodGroupBean> holidays) {
        this.holidays = holidays;
    }
    
    public final List<HolidayGroupBean> getPeriods() {
        return this.periods;
    }
    
    public final void setPeriods(final List<HolidayGroupBean> periods) {
        this.periods = periods;
    }
    
    public final void setName(final String name) {
        Intrinsics.checkParameterIsNotNull(name, "<set-?>");
        this.name = name;
    }

    // Offset of the day start within a 24h day, signed by the side of the raw zone offset it falls on.
    public final long getDayBoundaryOffset() {
        final TimeZone currentTimeZone = this.currentTimeZone;
        if (currentTimeZone == null) {
            return 0L;
        }
        final long dayBoundary = this.beginDayTimeGMTOffset;
        final long dayBoundaryOffset = 86400000L;
        final long offset = dayBoundary - dayBoundary / dayBoundaryOffset * dayBoundaryOffset;
        return (currentTimeZone.getRawOffset() + offset > 0L) ? (dayBoundaryOffset - offset) : (offset - dayBoundaryOffset);
    }
    
    public final HolidayGroupBean getPeriodByDate(final long date) {
        final Calendar dt = Calendar.getInstance();
        Intrinsics.checkExpressionValueIsNotNull((Object)dt, "dt");
        dt.setTimeInMillis(date);
        final String timeZoneID = this.timeZoneID;
        dt.setTimeZone(TimeZone.getTimeZone(timeZoneID == null ? "UTC" : timeZoneID));
        List<HolidayGroupBean> periods;
        if ((periods = this.periods) != null) {
            for (final HolidayGroupBean period : periods) {
                final int compare = DateUtils.Companion.compareDates(period.getYear(), period.getMonth(), period.getDay(), dt.get(Calendar.YEAR), dt.get(Calendar.MONTH) + 1, dt.get(Calendar.DAY_OF_MONTH));
                if (compare == 0) {
                    return period;
                }
            }
        }
        return null;
    }
    
    // Zero-based weekday; 7 for a shortened day, -1 for a non-working day.
    public final int getSessionDayIndex(final long date) {
        WorkingStatus workStatus = WorkingStatus.WORKING;
        final HolidayGroupBean periodByDate = this.getPeriodByDate(date);
        if (periodByDate != null) {
            final WorkingStatus state = periodByDate.getWorkingStatus();
            if (state != null) {
                workStatus = state;
            }
        }
        final Calendar curDate = Calendar.getInstance();
        Intrinsics.checkExpressionValueIsNotNull((Object)curDate, "curDate");
        curDate.setTimeInMillis(date);
        final String timeZoneID = this.timeZoneID;
        curDate.setTimeZone(TimeZone.getTimeZone(timeZoneID == null ? "UTC" : timeZoneID));
        int index = curDate.get(Calendar.DAY_OF_WEEK) - 1;
        if (workStatus != WorkingStatus.SHORTED) {
            if (workStatus == WorkingStatus.NOT_WORKING) {
                return -1;
            }
        }
        else {
            index = 7;
        }
        return index;
    }
    
    public final void setStartMainSessionPeriod(final TradeSessionPeriodGroupBean startMainSessionPeriod) {
        Intrinsics.checkParameterIsNotNull(startMainSessionPeriod, "startMainSessionPeriod");
        this.startMainSessionPeriod = startMainSessionPeriod;
    }
    
    public final void setEndMainSessionWithoutClearingPeriod(final TradeSessionPeriodGroupBean endMainSessionWithoutClearingPeriod) {
        Intrinsics.checkParameterIsNotNull(endMainSessionWithoutClearingPeriod, "endMainSessionWithoutClearingPeriod");
        this.endMainSessionWithoutClearingPeriod = endMainSessionWithoutClearingPeriod;
    }
    
    public final long getDatePlusStartMainSessionOffset(final long date) {
        final TradeSessionPeriodGroupBean startMainSessionPeriod = this.startMainSessionPeriod;
        long shiftedDate = date;
        if (startMainSessionPeriod != null) {
            int sessionDayIndex;
            if ((sessionDayIndex = this.getSessionDayIndex(date)) == -1) {
                return date;
            }
            final TradeSessionDayGroupBean dayPeriod = CollectionsKt.getOrNull(startMainSessionPeriod.getDayPeriods(), sessionDayIndex);
            if (dayPeriod != null) {
                shiftedDate = date + dayPeriod.getStartOffset();
            }
            else {
                shiftedDate = date;
            }
        }
        return shiftedDate;
    }
    
    public final long getDatePlusEndMainNotClearingSessionOffset(final long date) {
        final TradeSessionPeriodGroupBean endMainSessionWithoutClearingPeriod = this.endMainSessionWithoutClearingPeriod;
        long shiftedDate = date;
        if (endMainSessionWithoutClearingPeriod != null) {
            int sessionDayIndex;
            if ((sessionDayIndex = this.getSessionDayIndex(date)) == -1) {
                return date;
            }
            final TradeSessionDayGroupBean dayPeriod = CollectionsKt.getOrNull(endMainSessionWithoutClearingPeriod.getDayPeriods(), sessionDayIndex);
            if (dayPeriod != null) {
                shiftedDate = date + dayPeriod.getEndOffset();
            }
            else {
                shiftedDate = date;
            }
        }
        return shiftedDate;
    }
}
