/*
 * Turns one SymbolInfo into an ordered map from a localized section title to the rows shown for
 * that section. The constructor fixes two ordered field lists, general and trading, and reads two
 * comma-separated string resources that name fields to hide. getSectionData reads a third resource
 * that lists section names, builds each named section through buildSection and its builder, and
 * keys the results by title. Every row comes from SymbolInfoMaker, which returns a KeyItem or null
 * for each field; KeyItem.addTo appends that item's rows to the section list. A section whose
 * builder returns null is left out of the map.
 */
package com.lorrerel.core.models.processors;

import android.content.Context;

import com.lorrerel.brazil.R;
import com.lorrerel.core.models.data.InfoItem;
import com.lorrerel.core.models.data.KeyItem;
import com.lorrerel.profinanceapi.asset.SymbolInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.ranges.RangesKt;
import kotlin.text.StringsKt;

/**
 * Provide functions for preparing fields for symbol info.
 */
public final class SymbolInfoFieldPreparer {
   /**
    * Used only to read string resources: the section titles and the three comma-separated
    * configuration strings.
    */
   private final Context context;
   /**
    * Fields named in general_section_hide_fields, in the order they appear there; they are removed
    * from generalFields when the general section is built.
    */
   private final List<SymbolInfoField> generalFieldsToHide;
   /**
    * Row order of the general section; buildGeneralSection removes hidden fields from this list in
    * place.
    */
   private final ArrayList<SymbolInfoField> generalFields;
   /**
    * Produces the KeyItem, or null, for each field; every section builder gets its rows only
    * through it.
    */
   private final SymbolInfoMaker symbolInfoMaker;
   /**
    * Fields named in trading_section_hide_fields; they are removed from tradingFields when the
    * trading section is built.
    */
   private final List<SymbolInfoField> tradingFieldsToHide;
   /**
    * Row order of the trading section; buildTradingSection removes hidden fields from this list in
    * place.
    */
   private final ArrayList<SymbolInfoField> tradingFields;

   /**
    * The order of the add calls below is the on-screen row order, so moving a line moves that row.
    * Hidden names must match an enum constant name exactly: split does not trim, so a resource of
    * "ISIN, SECTOR" yields " SECTOR", which matches no constant and is dropped without error.
    */
   public SymbolInfoFieldPreparer(Context context, SymbolInfoMaker symbolInfoMaker) {
      this.context = context;
      this.symbolInfoMaker = symbolInfoMaker;
      ArrayList<SymbolInfoField> symbolInfoFields = new ArrayList<>();
      symbolInfoFields.add(SymbolInfoField.FULL_SYMBOL_NAME);
      symbolInfoFields.add(SymbolInfoField.DESCRIPTION);
      symbolInfoFields.add(SymbolInfoField.TRADING_EXCHANGE);
      symbolInfoFields.add(SymbolInfoField.MARKET_DATA_EXCHANGE);
      symbolInfoFields.add(SymbolInfoField.INSTRUMENT_TYPE);
      symbolInfoFields.add(SymbolInfoField.UNDERLIER);
      symbolInfoFields.add(SymbolInfoField.CONTRACT_MONTH);
      symbolInfoFields.add(SymbolInfoField.FIRST_TRADE_DATE);
      symbolInfoFields.add(SymbolInfoField.LAST_TRADE_DATE);
      symbolInfoFields.add(SymbolInfoField.NOTICE_DATE);
      symbolInfoFields.add(SymbolInfoField.DELIVERY_METHOD);
      symbolInfoFields.add(SymbolInfoField.SETTLEMENT_DATE);
      symbolInfoFields.add(SymbolInfoField.STRIKE_PRICE);
      symbolInfoFields.add(SymbolInfoField.SETTLEMENT_SYSTEM);
      symbolInfoFields.add(SymbolInfoField.MATURITY_DATE_FOR_BOND);
      symbolInfoFields.add(SymbolInfoField.FACE_VALUE_FOR_BOND);
      symbolInfoFields.add(SymbolInfoField.FACE_VALUE_FOR_T_BILL);
      symbolInfoFields.add(SymbolInfoField.COUPON_RATE_PERCENT);
      symbolInfoFields.add(SymbolInfoField.COUPON_CYCLE);
      symbolInfoFields.add(SymbolInfoField.YTM);
      symbolInfoFields.add(SymbolInfoField.ACCRUED_INTEREST);
      symbolInfoFields.add(SymbolInfoField.PREVIOUS_PAYMENT_DATE);
      symbolInfoFields.add(SymbolInfoField.NEXT_PAYMENT_DATE);
      symbolInfoFields.add(SymbolInfoField.YIELD);
      symbolInfoFields.add(SymbolInfoField.MATURITY_DATE_FOR_T_BILL);
      symbolInfoFields.add(SymbolInfoField.MATURITY_DATE_FOR_CORPORATE);
      symbolInfoFields.add(SymbolInfoField.MATURITY_DATE_FOR_SPOT_AND_FORWARD);
      symbolInfoFields.add(SymbolInfoField.ASSET_SHARES_NAMES);
      symbolInfoFields.add(SymbolInfoField.ISIN);
      symbolInfoFields.add(SymbolInfoField.INDUSTRY);
      symbolInfoFields.add(SymbolInfoField.SECTOR);
      symbolInfoFields.add(SymbolInfoField.EXERCISE_STYLE);
      symbolInfoFields.add(SymbolInfoField.ASSET);
      this.generalFields = symbolInfoFields;
      ArrayList<SymbolInfoField> tradingSymbolInfoFields = new ArrayList<>();
      tradingSymbolInfoFields.add(SymbolInfoField.SYMBOL_STATUS);
      tradingSymbolInfoFields.add(SymbolInfoField.ALLOWED_OPERATIONS);
      tradingSymbolInfoFields.add(SymbolInfoField.ALLOWED_ORDER_TYPE);
      tradingSymbolInfoFields.add(SymbolInfoField.DELIVERY_STATUS);
      tradingSymbolInfoFields.add(SymbolInfoField.PRODUCT_TYPE);
      tradingSymbolInfoFields.add(SymbolInfoField.EXCHANGE_SESSION_NAME);
      tradingSymbolInfoFields.add(SymbolInfoField.SESSION_STATUS);
      tradingSymbolInfoFields.add(SymbolInfoField.TRADING_BLOCKED);
      tradingSymbolInfoFields.add(SymbolInfoField.NEXT_HOLIDAY);
      tradingSymbolInfoFields.add(SymbolInfoField.QUOTING_CURRENCY);
      tradingSymbolInfoFields.add(SymbolInfoField.INTRADAY_MIN_LOT);
      tradingSymbolInfoFields.add(SymbolInfoField.DELIVERY_MIN_LOT);
      tradingSymbolInfoFields.add(SymbolInfoField.MIN_LOT);
      tradingSymbolInfoFields.add(SymbolInfoField.INTRADAY_MAX_LOT);
      tradingSymbolInfoFields.add(SymbolInfoField.DELIVERY_MAX_LOT);
      tradingSymbolInfoFields.add(SymbolInfoField.MAX_LOT);
      tradingSymbolInfoFields.add(SymbolInfoField.INTRADAY_MAX_POS_QTY);
      tradingSymbolInfoFields.add(SymbolInfoField.DELIVERY_MAX_POS_QTY);
      tradingSymbolInfoFields.add(SymbolInfoField.MAX_POS_QTY);
      tradingSymbolInfoFields.add(SymbolInfoField.LOT_STEP);
      tradingSymbolInfoFields.add(SymbolInfoField.INTRADAY_TRADING_ALLOW);
      tradingSymbolInfoFields.add(SymbolInfoField.DELIVERY_TRADING_ALLOW);
      tradingSymbolInfoFields.add(SymbolInfoField.SHORT_POSITION_ALLOW);
      tradingSymbolInfoFields.add(SymbolInfoField.ALLOW_OVERNIGHT_TRADING);
      tradingSymbolInfoFields.add(SymbolInfoField.LIMIT_MEASURE_PERCENTEGE_HIGH);
      tradingSymbolInfoFields.add(SymbolInfoField.LIMIT_MEASURE_PERCENTEGE_LOW);
      tradingSymbolInfoFields.add(SymbolInfoField.LIMIT_MEASURE_OFFSET_HIGH);
      tradingSymbolInfoFields.add(SymbolInfoField.LIMIT_MEASURE_OFFSET_LOW);
      tradingSymbolInfoFields.add(SymbolInfoField.LIMIT_MEASURE_EXCHANGE_HIGH);
      tradingSymbolInfoFields.add(SymbolInfoField.LIMIT_MEASURE_EXCHANGE_LOW);
      tradingSymbolInfoFields.add(SymbolInfoField.LIMIT_MEASURE_PERCENT_CHANGE_FROM_PREV_CLOSE_PRICE_HIGH);
      tradingSymbolInfoFields.add(SymbolInfoField.LIMIT_MEASURE_PERCENT_CHANGE_FROM_PREV_CLOSE_PRICE_LOW);
      tradingSymbolInfoFields.add(SymbolInfoField.LIMIT_MEASURE_TICKS_OFFSET_FROM_PREV_CLOSE_PRICE_HIGH);
      tradingSymbolInfoFields.add(SymbolInfoField.LIMIT_MEASURE_TICKS_OFFSET_FROM_PREV_CLOSE_PRICE_LOW);
      tradingSymbolInfoFields.add(SymbolInfoField.LIMIT_MEASURE_PERCENTAGE_CHANGE_FROM_REFERENCE_PRICE_HIGH);
      tradingSymbolInfoFields.add(SymbolInfoField.LIMIT_MEASURE_PERCENTAGE_CHANGE_FROM_REFERENCE_PRICE_LOW);
      tradingSymbolInfoFields.add(SymbolInfoField.NORMAL_MARKET_SIZE);
      tradingSymbolInfoFields.add(SymbolInfoField.TICK_COST);
      tradingSymbolInfoFields.add(SymbolInfoField.TICK_SIZE);
      tradingSymbolInfoFields.add(SymbolInfoField.LOT_SIZE);
      this.tradingFields = tradingSymbolInfoFields;
      String generalHideFields = context.getString(R.string.general_section_hide_fields);
      // Splits on ',' with ignoreCase false and limit 0, meaning no limit on the number of parts.
      Iterable<String> generalHideNames = StringsKt.split(generalHideFields, new char[]{','}, false, 0);
      ArrayList<SymbolInfoField> generalHidden = new ArrayList<>();
      Iterator<String> generalIterator = generalHideNames.iterator();

      // resolve each configured name to the field with the same enum name, skipping unknown names
      while(generalIterator.hasNext()) {
         String fieldName = generalIterator.next();
         SymbolInfoField[] fields = SymbolInfoField.values();
         int count = fields.length;
         int index = 0;

         SymbolInfoField match;
         // Linear scan over every constant; match stays null when no constant name equals
         // fieldName.
         while(true) {
            if(index >= count) {
               match = null;
               break;
            }

            SymbolInfoField candidate = fields[index];
            if(candidate.name().equals(fieldName)) {
               match = candidate;
               break;
            }

            ++index;
         }

         // A name listed twice is added twice; removeAll later drops every occurrence, so the
         // duplicate changes nothing.
         if(match != null) {
            generalHidden.add(match);
         }
      }

      this.generalFieldsToHide = generalHidden;
      // The trading hide list is resolved the same way: exact names only, and unknown names are
      // skipped.
      String tradingHideFields = context.getString(R.string.trading_section_hide_fields);
      Iterable<String> tradingHideNames = StringsKt.split(tradingHideFields, new char[]{','}, false, 0);
      ArrayList<SymbolInfoField> tradingHidden = new ArrayList<>();
      Iterator<String> tradingIterator = tradingHideNames.iterator();

      while(tradingIterator.hasNext()) {
         String fieldName = tradingIterator.next();
         SymbolInfoField[] fields = SymbolInfoField.values();
         int count = fields.length;
         int index = 0;

         SymbolInfoField match;
         while(true) {
            if(index >= count) {
               match = null;
               break;
            }

            SymbolInfoField candidate = fields[index];
            if(candidate.name().equals(fieldName)) {
               match = candidate;
               break;
            }

            ++index;
         }

         if(match != null) {
            tradingHidden.add(match);
         }
      }

      this.tradingFieldsToHide = tradingHidden;
   }

   /**
    * Dispatches to one builder for each section; a null result means the section is omitted. A
    * section constant with no case reaches the default and throws NoWhenBranchMatchedException, so
    * any new SymbolInfoSection value needs a case here. A null section throws NullPointerException
    * from the switch.
    */
   private final Pair<String, ArrayList<InfoItem>> buildSection(SymbolInfoSection section, SymbolInfo symbolInfo) {
      Pair<String, ArrayList<InfoItem>> sectionData;
      switch(section) {
      case GENERAL:
         sectionData = this.buildGeneralSection(symbolInfo);
         break;
      case TRADING:
         sectionData = this.buildTradingSection(symbolInfo);
         break;
      case REBATES:
         sectionData = this.buildRebatesSection(symbolInfo);
         break;
      case FEE:
         sectionData = this.buildFeeSection(symbolInfo);
         break;
      case MARGIN:
         sectionData = this.buildMarginSection(symbolInfo);
         break;
      case SESSION:
         sectionData = this.buildSessionSection(symbolInfo);
         break;
      default:
         throw new NoWhenBranchMatchedException();
      }

      return sectionData;
   }

   /**
    * Returns null unless all three hold: the instrument does not hide fee and margin, the flags
    * include the value-2 bit, and the maker produced at least one row. Example: flags 3 gives 3 &
    * 2 = 2, so the bit is present; flags 5 gives 5 & 2 = 0, so the section is omitted.
    */
   private final Pair<String, ArrayList<InfoItem>> buildFeeSection(SymbolInfo symbolInfo) {
      ArrayList<InfoItem> items = new ArrayList<>();
      KeyItem keyItem = this.symbolInfoMaker.getSymbolInfo(SymbolInfoField.FEE_INFO, symbolInfo);
      if(keyItem != null) {
         keyItem.addTo(items);
      }

      // fees are only shown when bit 2 of the flags is set
      boolean flagMissing;
      if((symbolInfo.getTradingSettings().getFlags() & 2) != 2) {
         flagMissing = true;
      } else {
         flagMissing = false;
      }

      Pair<String, ArrayList<InfoItem>> sectionData;
      if(!symbolInfo.getInstrument().isFeeAndMarginHidden() && !flagMissing && !items.isEmpty()) {
         sectionData = new Pair<>(this.context.getString(R.string.si_fees), items);
      } else {
         sectionData = null;
      }

      return sectionData;
   }

   /**
    * Always returns a pair, even with no rows, so the general section appears whenever it is
    * configured.
    */
   private final Pair<String, ArrayList<InfoItem>> buildGeneralSection(SymbolInfo symbolInfo) {
      ArrayList<InfoItem> items = new ArrayList<>();
      // Mutates the stored list itself: the first call removes the hidden fields, and later calls
      // find nothing left to remove. Fields for which the maker returns null add no rows.
      this.generalFields.removeAll(this.generalFieldsToHide);
      Iterator<SymbolInfoField> iterator = this.generalFields.iterator();

      while(iterator.hasNext()) {
         SymbolInfoField field = iterator.next();
         KeyItem keyItem = this.symbolInfoMaker.getSymbolInfo(field, symbolInfo);
         if(keyItem != null) {
            keyItem.addTo(items);
         }
      }

      return new Pair<>(this.context.getString(R.string.si_general), items);
   }

   /**
    * Unlike the fee section, this returns a pair once its conditions pass, even when the maker
    * yields no rows, so an empty margin section can appear.
    */
   private final Pair<String, ArrayList<InfoItem>> buildMarginSection(SymbolInfo symbolInfo) {
      // margin requirements are only shown when bit 2 of the flags is set
      boolean flagMissing;
      if((symbolInfo.getTradingSettings().getFlags() & 2) != 2) {
         flagMissing = true;
      } else {
         flagMissing = false;
      }

      Pair<String, ArrayList<InfoItem>> sectionData;
      // The delivery method is held as an int and compared with PHYSICALLY's ordinal, so this test
      // depends on the declaration order of DeliveryMethod's constants.
      if(symbolInfo.getInstrument().getDeliveryMethod() != SymbolInfo.DeliveryMethod.PHYSICALLY.ordinal()
            && !symbolInfo.getInstrument().isFeeAndMarginHidden() && !flagMissing) {
         ArrayList<InfoItem> items = new ArrayList<>();
         KeyItem keyItem = this.symbolInfoMaker.getSymbolInfo(SymbolInfoField.MARGIN_INFO, symbolInfo);
         if(keyItem != null) {
            keyItem.addTo(items);
         }

         sectionData = new Pair<>(this.context.getString(R.string.si_margin_requirements), items);
      } else {
         sectionData = null;
      }

      return sectionData;
   }

   /**
    * No flag or hide check applies here; the section is dropped only when the maker yields no rows
    * for REBATES_INFO.
    */
   private final Pair<String, ArrayList<InfoItem>> buildRebatesSection(SymbolInfo symbolInfo) {
      ArrayList<InfoItem> items = new ArrayList<>();
      KeyItem keyItem = this.symbolInfoMaker.getSymbolInfo(SymbolInfoField.REBATES_INFO, symbolInfo);
      if(keyItem != null) {
         keyItem.addTo(items);
      }

      Pair<String, ArrayList<InfoItem>> sectionData;
      if(!items.isEmpty()) {
         sectionData = new Pair<>(this.context.getString(R.string.si_rebates), items);
      } else {
         sectionData = null;
      }

      return sectionData;
   }

   /**
    * Dropped only when SESSION_INFO yields no rows; the title comes from si_Schedule.
    */
   private final Pair<String, ArrayList<InfoItem>> buildSessionSection(SymbolInfo symbolInfo) {
      ArrayList<InfoItem> items = new ArrayList<>();
      KeyItem keyItem = this.symbolInfoMaker.getSymbolInfo(SymbolInfoField.SESSION_INFO, symbolInfo);
      if(keyItem != null) {
         keyItem.addTo(items);
      }

      Pair<String, ArrayList<InfoItem>> sectionData;
      if(!items.isEmpty()) {
         sectionData = new Pair<>(this.context.getString(R.string.si_Schedule), items);
      } else {
         sectionData = null;
      }

      return sectionData;
   }

   /**
    * Works like buildGeneralSection: it always returns a pair, and it removes the hidden fields
    * from tradingFields in place on the first call.
    */
   private final Pair<String, ArrayList<InfoItem>> buildTradingSection(SymbolInfo symbolInfo) {
      ArrayList<InfoItem> items = new ArrayList<>();
      // Mutates the stored list; the order of the remaining fields is the order of the trading
      // rows.
      this.tradingFields.removeAll(this.tradingFieldsToHide);
      Iterator<SymbolInfoField> iterator = this.tradingFields.iterator();

      while(iterator.hasNext()) {
         SymbolInfoField field = iterator.next();
         KeyItem keyItem = this.symbolInfoMaker.getSymbolInfo(field, symbolInfo);
         if(keyItem != null) {
            keyItem.addTo(items);
         }
      }

      return new Pair<>(this.context.getString(R.string.si_trading), items);
   }

   /**
    * Passes the symbol straight to the maker; getSectionData never calls this, so any setup the
    * maker needs happens only when a caller invokes it.
    */
   public final void initSymbolInfoData(SymbolInfo symbolInfo) {
      this.symbolInfoMaker.initSymbolInfo(symbolInfo);
   }

   /**
    * Map iteration order follows the order of names in default_symbol_info_section, because a
    * LinkedHashMap keeps insertion order. Unknown or space-padded names are skipped. A repeated
    * name builds its section twice; the second put replaces the value under the same title and
    * keeps the first position.
    */
   public final Map<String, ArrayList<InfoItem>> getSectionData(SymbolInfo symbolInfo) {
      String sectionNames = this.context.getString(R.string.default_symbol_info_section);
      Iterable<String> names = StringsKt.split(sectionNames, new char[]{','}, false, 0);
      ArrayList<SymbolInfoSection> sections = new ArrayList<>();
      Iterator<String> nameIterator = names.iterator();

      // resolve each configured name to the section with the same enum name, skipping unknown names
      while(nameIterator.hasNext()) {
         String sectionName = nameIterator.next();
         SymbolInfoSection[] allSections = SymbolInfoSection.values();
         int count = allSections.length;
         int index = 0;

         SymbolInfoSection match;
         while(true) {
            if(index >= count) {
               match = null;
               break;
            }

            SymbolInfoSection candidate = allSections[index];
            if(candidate.name().equals(sectionName)) {
               match = candidate;
               break;
            }

            ++index;
         }

         if(match != null) {
            sections.add(match);
         }
      }

      ArrayList<Pair<String, ArrayList<InfoItem>>> sectionDataList = new ArrayList<>();
      Iterator<SymbolInfoSection> sectionIterator = sections.iterator();

      // Builders that return null, such as fees without the flag bit or rebates with no rows, are
      // dropped here, so they never become map keys.
      while(sectionIterator.hasNext()) {
         SymbolInfoSection section = sectionIterator.next();
         Pair<String, ArrayList<InfoItem>> sectionData = this.buildSection(section, symbolInfo);
         if(sectionData != null) {
            sectionDataList.add(sectionData);
         }
      }

      // Presizes the map from the number of built sections, with a floor of 16. Example: 4
      // sections give mapCapacity(4) of about 6, and coerceAtLeast raises that to 16.
      int capacity = RangesKt.coerceAtLeast(MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(sectionDataList, 10)), 16);
      Map<String, ArrayList<InfoItem>> result = new LinkedHashMap<>(capacity);
      for(Pair<String, ArrayList<InfoItem>> sectionData : sectionDataList) {
         result.put(sectionData.getFirst(), sectionData.getSecond());
      }

      return result;
   }
}
