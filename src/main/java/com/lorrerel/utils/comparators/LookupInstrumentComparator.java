package com.lorrerel.utils.comparators;

import kotlin.Metadata;
import kotlin.text.StringsKt;

import com.lorrerel.profinanceapi.models.keys.SymbolID;
import com.lorrerel.profinanceapi.asset.SymbolInfo;
import com.lorrerel.utils.extensions.StringExtensionsKt;

import java.util.Comparator;
import java.util.List;

@Metadata(mv = {1, 1, 15}, d1 = "\0(\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u000e\n\0\n\u0002\u0010!\n\u0002\u0018\u0002\n\u0002\b\u0006\n\u0002\u0010\b\n\u0002\b\u0004\u0018\u00002\b\u0012\u0004\u0012\u00020\u00020\u0001B\u001b\u0012\u0006\u0010\u0003\u001a\u00020\u0004\u0012\f\u0010\u0005\u001a\b\u0012\u0004\u0012\u00020\u00070\u0006\u00a2\u0006\u0002\u0010\bJ\u0018\u0010\r\u001a\u00020\u000e2\u0006\u0010\u000f\u001a\u00020\u00022\u0006\u0010\u0010\u001a\u00020\u0002H\u0016J \u0010\u0011\u001a\u00020\u000e2\u0006\u0010\u000f\u001a\u00020\u00042\u0006\u0010\u0010\u001a\u00020\u00042\u0006\u0010\u0003\u001a\u00020\u0004H\u0002R\u0017\u0010\u0005\u001a\b\u0012\u0004\u0012\u00020\u00070\u0006\u00a2\u0006\b\n\0\u001a\u0004\b\t\u0010\nR\u0011\u0010\u0003\u001a\u00020\u0004\u00a2\u0006\b\n\0\u001a\u0004\b\u000b\u0010\f\u00a8\u0006\u0012", d2 = {"Lcom/lorrerel/utils/comparators/LookupInstrumentComparator;",
        "Ljava/util/Comparator;", "Lcom/lorrerel/profinanceapi/models/records/SymbolInfo;", "searchText", "",
        "favorites", "", "Lcom/lorrerel/profinanceapi/models/keys/SymbolID;",
        "(Ljava/lang/String;Ljava/util/List;)V", "getFavorites", "()Ljava/util/List;", "getSearchText",
        "()Ljava/lang/String;", "compare", "", "first", "second", "sortName", "app_BrazilRelease"})
public final class LookupInstrumentComparator implements Comparator<SymbolInfo> {
    private final List<SymbolID> favorites;
    private final String searchText;

    public LookupInstrumentComparator(String searchText, List<SymbolID> favorites) {
        this.searchText = searchText;
        this.favorites = favorites;
    }

    // Empty texts first, then exact matches of sortName, then texts containing it (those starting with it first).
    private final int compareByText(String first, String second, String sortName) {
        if (first.length() == 0 && second.length() == 0) {
            return 0;
        }
        if (first.length() == 0) {
            return -1;
        }
        if (second.length() == 0) {
            return 1;
        }
        if (StringsKt.equals(first, sortName, true)) {
            return StringsKt.equals(second, sortName, true) ? 0 : -1;
        }
        if (StringsKt.equals(second, sortName, true)) {
            return 1;
        }
        boolean firstContains = StringsKt.contains(first, sortName, true);
        boolean secondContains = StringsKt.contains(second, sortName, true);
        if (firstContains && !secondContains) {
            return -1;
        }
        if (!firstContains && secondContains) {
            return 1;
        }
        if (firstContains && secondContains) {
            boolean firstStarts = StringsKt.startsWith(first, sortName, true);
            boolean secondStarts = StringsKt.startsWith(second, sortName, true);
            if (firstStarts && !secondStarts) {
                return -1;
            }
            if (!firstStarts && secondStarts) {
                return 1;
            }
            return StringExtensionsKt.compareStringTo(first, second);
        }
        return 0;
    }

    public final int compareSymbols(SymbolInfo first, SymbolInfo second) {
        boolean firstFavorite = this.favorites.contains(first.getSymbolId());
        boolean secondFavorite = this.favorites.contains(second.getSymbolId());
        if (firstFavorite && !secondFavorite) {
            return -1;
        }
        if (!firstFavorite && secondFavorite) {
            return 1;
        }
        String firstID = StringsKt.removeSurrounding(first.getName(), "[", "]");
        String secondID = StringsKt.removeSurrounding(second.getName(), "[", "]");
        int nameOrder = compareByText(firstID, secondID, this.searchText);
        if (nameOrder < 0) {
            return -1;
        }
        if (nameOrder > 0) {
            return 1;
        }
        Integer descriptionOrder = Integer.valueOf(compareByText(first.getDescription(), second.getDescription(), this.searchText));
        if (descriptionOrder.intValue() == 0) {
            descriptionOrder = null;
        }
        if (descriptionOrder != null) {
            return descriptionOrder.intValue();
        }
        return StringExtensionsKt.compareStringTo(firstID, secondID);
    }

    @Override
    public int compare(SymbolInfo first, SymbolInfo second) {
        return compareSymbols(first, second);
    }
}
