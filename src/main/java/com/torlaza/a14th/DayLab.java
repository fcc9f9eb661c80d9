/*
 * Builds the lists of dated entries behind the app's day listings; each DayLab holds a name, a day
 * of month, a month counted from 1, an optional alternative string and a url. createDayList uses
 * MainActivity.lang to choose between a fixed German list and a larger Russian one. The Russian
 * list is appended month by month in calendar order, and the entries whose dates move each year
 * (Palm Sunday, Orthodox Easter and the third Sunday of June) are spliced in through sortList,
 * which depends on that order. The date helpers take the year from Calendar.getInstance(), so the
 * result can differ from one year to the next. createEventList turns a string-array resource into
 * entries with no date.
 */
package com.torlaza.a14th;

import android.content.Context;
import android.content.res.Resources;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Instances serve two roles: as entries inside the returned lists, and as the object whose methods
 * build those lists. The builders and date helpers read no instance fields, so any instance can
 * build lists.
 */
public class DayLab {
    /**
     * Display text. Names can repeat on different dates, so a name does not identify an entry.
     */
    String dayName;
    /**
     * Day of month, 1 to 31 in the dated lists and 0 in entries from createEventList; sortList
     * orders entries within a month by this value.
     */
    int dayDate;
    /**
     * January is 1 here, unlike Calendar.MONTH, which the date helpers use and which starts at 0;
     * event entries carry 0.
     */
    int dayMonth;
    /**
     * Alternative string, often a shorter form of the name. It is null where an entry has none,
     * and null in every German and event entry.
     */
    String daySearch;
    /**
     * No constructor sets it, so it stays null until setUrl is called.
     */
    String url;

    /**
     * Leaves every field at its default, null or 0.
     */
    public DayLab(){

    }

    /**
     * url is not a parameter and stays null; daySearch may be passed as null.
     */
    public DayLab(String dayName, int dayDate, int dayMonth, String daySearch){
        this.dayName = dayName;
        this.dayDate = dayDate;
        this.dayMonth = dayMonth;
        this.daySearch = daySearch;
    }

    public String getDayName() {
        return dayName;
    }

    public int getDayDate() {
        return dayDate;
    }

    public int getDayMonth() {
        return dayMonth;
    }

    public String getDaySearch() {
        return daySearch;
    }

    /**
     * Returns null until setUrl has run on this instance.
     */
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Returns a new list on every call. Fixed entries are appended in month and day order. Each
     * moving entry is placed with sortList only once its month's fixed entries are already in the
     * list, so it lands between them. June is the exception: its insertion happens once the
     * entries up to the 14th are present.
     */
    public ArrayList<DayLab> createDayList(Context context) {
        // Calls equals on MainActivity.lang, so that field must be non-null here. The match is
        // exact and case-sensitive, and any other value gives the Russian list.
        if (MainActivity.lang.equals("de_DE")) {
            return createGermDayList();
        }

        // Entries sharing a date stay in the order they are added. sortList stops only at a
        // strictly later day, so an inserted entry lands after existing entries of its own day.
        ArrayList<DayLab> dayList = new ArrayList<>();

        // Январь
        dayList.add(new DayLab("Новый год", 1, 1, null));
        dayList.add(new DayLab("День похмелья", 1, 1, null));
        dayList.add(new DayLab("Всемирный день мира", 1, 1, null));
        dayList.add(new DayLab("Лунный Новый год", 3, 1, null));
        dayList.add(new DayLab("День святой Анастасии", 4, 1, null));
        dayList.add(new DayLab("Святки", 6, 1, null));
        dayList.add(new DayLab("Рождественский сочельник", 6, 1, null));
        dayList.add(new DayLab("Рождество Христово", 7, 1, "Рождество"));
        dayList.add(new DayLab("Собор Пресвятой Богородицы", 8, 1, "Рождество"));
        dayList.add(new DayLab("День Вуду", 10, 1, null));
        dayList.add(new DayLab("Всемирный День \"спасибо\"", 11, 1, null));
        dayList.add(new DayLab("День работника прокуратуры России", 12, 1, "День работника прокуратуры"));
        dayList.add(new DayLab("День российской печати", 13, 1, null));
        dayList.add(new DayLab("Старый Новый год", 14, 1, null));
        dayList.add(new DayLab("Всемирный день \"The Beatles\"", 16, 1, null));
        dayList.add(new DayLab("Крещенский сочельник", 18, 1, null));
        dayList.add(new DayLab("Крещение Господне (Богоявление)", 19, 1, "Крещение Господне"));
        dayList.add(new DayLab("День супруга", 19, 1, null));
        dayList.add(new DayLab("День республики Крым", 20, 1, null));
        dayList.add(new DayLab("Международный день объятий", 21, 1, "день объятий"));
        dayList.add(new DayLab("Всемирный день снега", 22, 1, "день снега"));
        dayList.add(new DayLab("День студента", 25, 1, null));
        dayList.add(new DayLab("Татьянин день", 25, 1, null));
        dayList.add(new DayLab("Всемирный день таможенника", 26, 1, "день таможенника"));
        dayList.add(new DayLab("День Святой Нины", 27, 1, null));
        dayList.add(new DayLab("Китайский Новый Год", 28, 1, null));
        dayList.add(new DayLab("День изобретения автомобиля", 29, 1, null));
        dayList.add(new DayLab("День Мороза и Снегурки", 30, 1, null));
        dayList.add(new DayLab("День ювелира", 31, 1, null));
        dayList.add(new DayLab("День русской водки", 31, 1, null));
        // Февраль
        dayList.add(new DayLab("День преподобного Саввы Сторожевского", 1, 2, null));
        dayList.add(new DayLab("День сурка", 2, 2, null));
        dayList.add(new DayLab("День встречи выпускников", 4, 2, null));
        dayList.add(new DayLab("Международный день бармена", 6, 2, null));
        dayList.add(new DayLab("Икона Божией Матери", 7, 2, null));
        dayList.add(new DayLab("День российской науки", 8, 2, null));
        dayList.add(new DayLab("Международный день стоматолога", 9, 2, null));
        dayList.add(new DayLab("День дипломатического работника", 10, 2, null));
        dayList.add(new DayLab("День Домового", 10, 2, null));
        dayList.add(new DayLab("День Святого Валентина", 14, 2, null));
        // The same name appears again on 13 September; both entries stay, since nothing in the
        // building removes duplicates.
        dayList.add(new DayLab("День программиста", 14, 2, null));
        dayList.add(new DayLab("Сретение Господне", 15, 2, null));
        dayList.add(new DayLab("Починки", 16, 2, null));
        dayList.add(new DayLab("День спонтанного проявления доброты", 17, 2, "День доброты"));
        dayList.add(new DayLab("День транспортной полиции", 18, 2, null));
        dayList.add(new DayLab("Троян Зимний", 18, 2, null));
        dayList.add(new DayLab("День отмены крепостного права", 19, 2, null));
        dayList.add(new DayLab("Масленица", 20, 2, null));
        dayList.add(new DayLab("Международный день родного языка", 21, 2, null));
        dayList.add(new DayLab("День защитника Отечества", 23, 2, "23 февраля"));
        dayList.add(new DayLab("День охраны здоровья", 25, 2, null));
        dayList.add(new DayLab("День художника", 26, 2, null));
        dayList.add(new DayLab("День оптимиста", 27, 2, null));
        // February ends at 28 here in every year; no entry depends on whether the year is a leap
        // year.
        dayList.add(new DayLab("Последний день зимы", 28, 2, null));
        // Март
        dayList.add(new DayLab("Первый день весны", 1, 3, null));
        dayList.add(new DayLab("Всемирный день кошек", 1, 3, null));
        dayList.add(new DayLab("День пива", 1, 3, null));
        dayList.add(new DayLab("Всемирный день писателя", 3, 3, null));
        dayList.add(new DayLab("Международный женский день", 8, 3, "8 марта"));
        dayList.add(new DayLab("Международный день ди-джея", 9, 3, "день ди-джея"));
        dayList.add(new DayLab("День работников архива", 10, 3, null));
        dayList.add(new DayLab("День работников наркоконтроля", 11, 3, null));
        dayList.add(new DayLab("День диеты", 13, 3, null));
        dayList.add(new DayLab("Международный день числа \"ПИ\"", 14, 3, "день числа ПИ"));
        dayList.add(new DayLab("Всемирный день защиты прав потребителя", 15, 3, "день защиты прав потребителя"));
        dayList.add(new DayLab("День прогресса", 16, 3, null));
        dayList.add(new DayLab("Всемирный день сна", 17, 3, "день сна"));
        dayList.add(new DayLab("День моряка-подводника", 19, 3, null));
        dayList.add(new DayLab("Международный день счастья", 20, 3, "день счастья"));
        dayList.add(new DayLab("День весеннего равноденствия", 21, 3, null));
        dayList.add(new DayLab("Всемирный день воды", 22, 3, "день воды"));
        dayList.add(new DayLab("Всемирный день метеорита", 23, 3, "день метеорита"));
        dayList.add(new DayLab("Всемирный день борьбы с туберкулёзом", 24, 3, "день борьбы с туберкулёзом"));
        dayList.add(new DayLab("Всемирный день поэзии", 25, 3, "день поэзии"));
        dayList.add(new DayLab("День работника культуры", 26, 3, null));
        dayList.add(new DayLab("День МВД", 27, 3, null));
        dayList.add(new DayLab("День фортуны", 29, 3, null));
        dayList.add(new DayLab("День защиты Земли", 30, 3, null));
        // Easter and Palm Sunday move each year. A negative value from the getters means a March
        // date and is inserted here; a positive one goes after the April block below, or after the
        // May block when above 30. Each of these lines therefore fires in only one of the places.
        // Palm Sunday is inserted before Easter, matching their order.
        if (getPalmSunday() < 0)
            sortList(dayList, new DayLab("Вербное Воскресенье", -getPalmSunday(), 3, null));
        if (getEasterDate() < 0)
            sortList(dayList, new DayLab("Пасха", -getEasterDate(), 3, null));
        // Апрель
        dayList.add(new DayLab("День Смеха", 1, 4, "1 апреля"));
        dayList.add(new DayLab("День единения народов", 2, 4, null));
        dayList.add(new DayLab("День веб-мастера", 4, 4, null));
        dayList.add(new DayLab("День следователя", 6, 4, null));
        dayList.add(new DayLab("Всемирный день здоровья", 7, 4, "день здоровья"));
        dayList.add(new DayLab("День войск ПВО Российской Федерации", 11, 4, null));
        dayList.add(new DayLab("День космонавтики", 12, 4, null));
        dayList.add(new DayLab("День подснежника", 16, 4, null));
        dayList.add(new DayLab("День денег", 17, 4, null));
        dayList.add(new DayLab("Национальный день донора в России", 20, 4, "день донора"));
        dayList.add(new DayLab("День Земли", 22, 4, null));
        dayList.add(new DayLab("Всемирный день книг и авторского права", 23, 4, "день книг"));
        dayList.add(new DayLab("День скорой помощи", 28, 4, null));
        dayList.add(new DayLab("День танца", 29, 4, "день танца"));
        dayList.add(new DayLab("День пожарной охраны", 30, 4, null));
        // These run after the whole April block, so sortList compares against every April entry.
        if (getPalmSunday() > 0 && getPalmSunday() <= 30)
            sortList(dayList, new DayLab("Вербное Воскресенье", getPalmSunday(), 4, null));
        // Worked example for 2025: Palm Sunday comes back as 13 and is inserted before День
        // подснежника (16). Easter comes back as 20 and goes after the existing 20 April entry,
        // before День Земли (22).
        if (getEasterDate() > 0 && getEasterDate() <= 30)
            sortList(dayList, new DayLab("Пасха", getEasterDate(), 4, null));
        // Май
        dayList.add(new DayLab("Праздник весны и труда", 1, 5, "1 мая"));
        dayList.add(new DayLab("День Солнца", 3, 5, null));
        dayList.add(new DayLab("День радио", 7, 5, null));
        dayList.add(new DayLab("День создания Вооруженных Сил Российской Федерации", 7, 5, "День Вооруженных Сил Российской Федерации"));
        dayList.add(new DayLab("День Победы", 9, 5, null));
        dayList.add(new DayLab("Международный день медицинской сестры", 12, 5, "день медсестры"));
        dayList.add(new DayLab("День Черноморского флота", 13, 5, null));
        dayList.add(new DayLab("День матери на Украине", 14, 5, "День матери"));
        dayList.add(new DayLab("День фрилансера", 14, 5, null));
        dayList.add(new DayLab("Международный день семьи", 15, 5, "день семьи"));
        dayList.add(new DayLab("День Балтийского флота", 18, 5, null));
        dayList.add(new DayLab("День Тихоокеанского флота", 21, 5, null));
        dayList.add(new DayLab("День военного переводчика", 21, 5, null));
        dayList.add(new DayLab("Международный день Космоса", 21, 5, null));
        dayList.add(new DayLab("День славянской письменности и культуры", 24, 5, null));
        dayList.add(new DayLab("Последний звонок", 25, 5, null));
        dayList.add(new DayLab("День пограничника", 28, 5, null));
        dayList.add(new DayLab("День химика", 28, 5, null));
        dayList.add(new DayLab("Всемирный день без табака", 31, 5, null));
        // A May date comes back as 30 plus its day.
        if (getPalmSunday() > 30)
            sortList(dayList, new DayLab("Вербное Воскресенье", getPalmSunday() - 30, 5, null));
        // A value of 35 becomes day 5 of May. It is inserted before День радио (7), after the
        // entries for the 1st and 3rd.
        if (getEasterDate() > 30)
            sortList(dayList, new DayLab("Пасха", getEasterDate() - 30, 5, null));
        // Июнь
        dayList.add(new DayLab("Международный день защиты детей", 1, 6, "день защиты детей"));
        dayList.add(new DayLab("Первый день лета", 1, 6, null));
        dayList.add(new DayLab("День Северного флота России", 1, 6, null));
        dayList.add(new DayLab("День здорового питания", 2, 6, null));
        dayList.add(new DayLab("Троица", 4, 6, null));
        dayList.add(new DayLab("Всемирный день охраны окружающей среды", 5, 6, "день охраны окружающей среды"));
        dayList.add(new DayLab("День русского языка", 6, 6, null));
        dayList.add(new DayLab("День социального работника", 8, 6, null));
        dayList.add(new DayLab("День друзей", 9, 6, null));
        dayList.add(new DayLab("День пивовара", 10, 6, null));
        dayList.add(new DayLab("День России", 12, 6, null));
        dayList.add(new DayLab("Всемирный день донора крови", 14, 6, null));
        // getOnWeek takes Calendar's 0-based month, so 5 means June, while the entry stores 6. Its
        // arguments ask for the third occurrence of weekday 1, which is Calendar.SUNDAY. For 2025,
        // 1 June is a Sunday, so the result is 15.
        sortList(dayList, new DayLab("День медика", getOnWeek(3, 1, 5), 6, null));
        // The third Sunday falls on the 15th to 21st. No June entry after the 14th exists yet when
        // it is inserted, so sortList appends it. The entries from the 21st onward follow it, so a
        // Sunday on the 21st comes before the solstice entry of the same day.
        dayList.add(new DayLab("День летнего солнцестояния", 21, 6, null));
        dayList.add(new DayLab("День памяти и скорби", 22, 6, null));
        dayList.add(new DayLab("Международный Олимпийский день", 23, 6, null));
        dayList.add(new DayLab("Выпускной", 25, 6, null));
        dayList.add(new DayLab("День дружбы и единения славян", 25, 6, null));
        dayList.add(new DayLab("День молодежи", 25, 6, null));
        dayList.add(new DayLab("Всемирный день рыболовства", 27, 6, null));
        // Июль
        dayList.add(new DayLab("День ветеранов боевых действий", 1, 7, null));
        dayList.add(new DayLab("День ГИБДД", 3, 7, null));
        dayList.add(new DayLab("Всемирный день поцелуя", 6, 7, "день поцелуя"));
        dayList.add(new DayLab("Иван Купала", 7, 7, null));
        dayList.add(new DayLab("Всероссийский день семьи, любви и верности", 8, 7, "день семьи"));
        dayList.add(new DayLab("День рыбака", 9, 7, null));
        dayList.add(new DayLab("День российской почты", 9, 7, null));
        dayList.add(new DayLab("Всемирный день шоколада", 11, 7, "день шоколада"));
        dayList.add(new DayLab("День Петра и Павла", 12, 7, null));
        dayList.add(new DayLab("День фотографа", 12, 7, null));
        dayList.add(new DayLab("Международный день шахмат", 20, 7, null));
        dayList.add(new DayLab("День работников торговли России", 22, 7, null));
        dayList.add(new DayLab("Всемирный день китов и дельфинов", 23, 7, null));
        dayList.add(new DayLab("День княгини Ольги", 24, 7, null));
        dayList.add(new DayLab("День сотрудника органов следствия России", 25, 7, "День сотрудника органов следствия"));
        dayList.add(new DayLab("День парашютиста", 26, 7, null));
        dayList.add(new DayLab("День крещения Руси", 28, 7, null));
        dayList.add(new DayLab("День Святого Владимира", 28, 7, null));
        dayList.add(new DayLab("День пиарщика", 28, 7, null));
        dayList.add(new DayLab("День системного администратора", 28, 7, null));
        dayList.add(new DayLab("День Военно-морского флота (день Нептуна)", 30, 7, "День Нептуна"));
        dayList.add(new DayLab("Международный день дружбы", 30, 7, null));
        // Август
        dayList.add(new DayLab("День инкассатора", 1, 8, null));
        dayList.add(new DayLab("День воздушно-десантных войск", 2, 8, "День ВДВ"));
        dayList.add(new DayLab("Ильин день", 2, 8, null));
        dayList.add(new DayLab("Международный день пива", 4, 8, "день пива"));
        dayList.add(new DayLab("Международный день светофора", 5, 8, "день светофора"));
        dayList.add(new DayLab("День железнодорожника", 6, 8, null));
        dayList.add(new DayLab("Ту бе-Ав - день любви", 7, 8, "день любви"));
        dayList.add(new DayLab("Международный день альпинизма", 8, 8, null));
        dayList.add(new DayLab("Международный день коренных народов мира", 9, 8, "день коренных народов мира"));
        dayList.add(new DayLab("День военно-космических сил России", 10, 8, "день военно-космичкских сил"));
        dayList.add(new DayLab("Рождество святителя Николая Чудотворца", 11, 8, "Рождество Николая Чудотворца"));
        dayList.add(new DayLab("Международный день молодежи", 12, 8, null));
        dayList.add(new DayLab("День Военно-воздушных сил", 13, 8, "День ВВС"));
        dayList.add(new DayLab("Международный день левши", 13, 8, null));
        dayList.add(new DayLab("Медовый спас", 14, 8, null));
        dayList.add(new DayLab("День археолога", 15, 8, null));
        dayList.add(new DayLab("День трейдера", 17, 8, null));
        dayList.add(new DayLab("Яблочный спас", 19, 8, null));
        dayList.add(new DayLab("Всемирный день бездомных животных", 19, 8, "день бездомных животных"));
        dayList.add(new DayLab("Всемирный день фотографии", 19, 8, "день фотографии"));
        dayList.add(new DayLab("День Воздушного флота России", 20, 8, null));
        dayList.add(new DayLab("День офицера", 21, 8, null));
        dayList.add(new DayLab("День флага России", 22, 8, null));
        dayList.add(new DayLab("День флага Украины", 23, 8, null));
        dayList.add(new DayLab("День независимости Украины", 24, 8, null));
        dayList.add(new DayLab("День кино", 27, 8, null));
        dayList.add(new DayLab("Успение Пресвятой Богородицы", 28, 8, null));
        dayList.add(new DayLab("Ореховый спас", 29, 8, null));
        dayList.add(new DayLab("Последний день лета", 31, 8, null));
        // Сентябрь
        dayList.add(new DayLab("День знаний", 1, 9, null));
        dayList.add(new DayLab("Курбан Байрам", 2, 9, null));
        dayList.add(new DayLab("День работников нефтяной, газовой и топливной промышленности", 3, 9, null));
        dayList.add(new DayLab("День солидарности в борьбе с терроризмом", 3, 9, null));
        dayList.add(new DayLab("День специалиста по ядерному обеспечению", 4, 9, null));
        dayList.add(new DayLab("Международный день благотворительности", 5, 9, null));
        dayList.add(new DayLab("Ленинград переименован в Санкт-Петербург (1991)", 6, 9, "Ленинград переименован в Санкт-Петербург"));
        dayList.add(new DayLab("День Бородинской битвы", 7, 9, "день бородино"));
        dayList.add(new DayLab("Международный день грамотности", 8, 9, null));
        dayList.add(new DayLab("Международный день красоты", 9, 9, null));
        dayList.add(new DayLab("День тестировщика", 9, 9, null));
        dayList.add(new DayLab("День танкиста", 10, 9, null));
        dayList.add(new DayLab("Всероссийский день трезвости", 11, 9, "день трезвости"));
        dayList.add(new DayLab("День программиста", 13, 9, null));
        dayList.add(new DayLab("Бабье лето", 14, 9, null));
        dayList.add(new DayLab("День секретаря", 15, 9, null));
        dayList.add(new DayLab("Международный день охраны озонового слоя", 16, 9, "день охраны озонового слоя"));
        dayList.add(new DayLab("День работников леса", 17, 9, null));
        dayList.add(new DayLab("День оружейника", 19, 9, null));
        dayList.add(new DayLab("Международный день мира", 21, 9, "день мира"));
        dayList.add(new DayLab("Рождество Пресвятой Богородицы", 21, 9, null));
        dayList.add(new DayLab("Праздник урожая", 21, 9, null));
        dayList.add(new DayLab("Всемирный день без автомобиля", 22, 9, null));
        dayList.add(new DayLab("День осеннего равноденствия", 23, 9, null));
        dayList.add(new DayLab("День машиностроителя", 24, 9, null));
        dayList.add(new DayLab("Всемирный день моря", 25, 9, null));
        dayList.add(new DayLab("Всемирный день туризма", 27, 9, null));
        dayList.add(new DayLab("Всемирный день сердца", 29, 9, null));
        dayList.add(new DayLab("День Веры, Надежды, Любви", 30, 9, null));
        dayList.add(new DayLab("День интернета в России", 30, 9, null));
        // Октябрь
        dayList.add(new DayLab("Всемирный день учителя", 1, 10, "день учителя"));
        dayList.add(new DayLab("Международный день пожилых людей", 1, 10, null));
        dayList.add(new DayLab("Международный день музыки", 1, 10, null));
        dayList.add(new DayLab("День сухопутных войск РФ", 1, 10, null));
        dayList.add(new DayLab("День врача", 2, 10, null));
        dayList.add(new DayLab("День ОМОНа", 3, 10, null));
        dayList.add(new DayLab("День Космических войск", 4, 10, null));
        dayList.add(new DayLab("День животных", 4, 10, null));
        dayList.add(new DayLab("День учителя в России", 5, 10, "день учителя"));
        dayList.add(new DayLab("День улыбки", 6, 10, null));
        dayList.add(new DayLab("День работника сельского хозяйства и перерабатывающей промышленности", 8, 10, "День работника сельского хозяйства"));
        dayList.add(new DayLab("Всемирный день почты", 9, 10, "день почты"));
        dayList.add(new DayLab("Международный день девочек", 11, 10, null));
        dayList.add(new DayLab("День кадрового работника", 12, 10, null));
        dayList.add(new DayLab("Всемирный день яйца", 13, 10, "день яйца"));
        dayList.add(new DayLab("Покров Пресвятой Богородицы", 14, 10, null));
        dayList.add(new DayLab("День работников дорожного хозяйства", 15, 10, null));
        dayList.add(new DayLab("День Шефа", 16, 10, null));
        dayList.add(new DayLab("Международный день борьбы за ликвидацию нищеты", 17, 10, null));
        dayList.add(new DayLab("День Аляски", 18, 10, null));
        dayList.add(new DayLab("Всемирный день лицеиста", 19, 10, "день лицеиста"));
        dayList.add(new DayLab("Международный день повара", 20, 10, "день повара"));
        dayList.add(new DayLab("Праздник Белых Журавлей", 22, 10, null));
        dayList.add(new DayLab("День работников рекламы", 23, 10, null));
        dayList.add(new DayLab("День ООН", 24, 10, null));
        dayList.add(new DayLab("День таможенника", 25, 10, null));
        dayList.add(new DayLab("День бабушек и дедушек", 28, 10, null));
        dayList.add(new DayLab("День военного лётчика", 28, 10, null));
        dayList.add(new DayLab("День автомобилиста", 29, 10, null));
        dayList.add(new DayLab("Международный день карих глаз", 30, 10, null));
        dayList.add(new DayLab("Хэллоуин", 31, 10, null));
        // Ноябрь
        dayList.add(new DayLab("День всех святых", 1, 11, null));
        dayList.add(new DayLab("День народного единства", 4, 11, null));
        dayList.add(new DayLab("День военного разведчика", 5, 11, "День разведчика"));
        dayList.add(new DayLab("День согласия и примирения", 7, 11, "7 ноября"));
        dayList.add(new DayLab("Международный день КВН", 8, 11, "день КВН"));
        dayList.add(new DayLab("Дмитриев день", 8, 11, null));
        dayList.add(new DayLab("Всемирный день качества", 9, 11, null));
        dayList.add(new DayLab("День полиции", 10, 11, null));
        dayList.add(new DayLab("Всемирный день молодёжи", 10, 11, "день молодёжи"));
        dayList.add(new DayLab("Всемирный день науки", 10, 11, null));
        dayList.add(new DayLab("Всемирный день шопинга", 11, 11, null));
        dayList.add(new DayLab("День работников Сбербанка России", 12, 11, "Сбербанк России"));
        dayList.add(new DayLab("Всемирный день доброты", 13, 11, null));
        dayList.add(new DayLab("День социолога", 14, 11, null));
        dayList.add(new DayLab("Всероссийский день призывника", 15, 11, "день призывника"));
        dayList.add(new DayLab("День толерантности (терпимости)", 16, 11, "день толерантности"));
        dayList.add(new DayLab("Международный день студентов", 17, 11, "день студентов"));
        dayList.add(new DayLab("День рождения Деда Мороза", 18, 11, null));
        dayList.add(new DayLab("Всемирный день туалета", 19, 11, "день туалета"));
        dayList.add(new DayLab("Всемирный день ребенка", 20, 11, "день ребенка"));
        dayList.add(new DayLab("Всемирный день телевидения", 21, 11, "день телевидения"));
        dayList.add(new DayLab("День психолога в России", 22, 11, "день психолога"));
        dayList.add(new DayLab("День матери", 25, 11, null));
        dayList.add(new DayLab("День морской пехоты России", 27, 11, null));
        dayList.add(new DayLab("Рождественский пост", 28, 11, null));
        dayList.add(new DayLab("Международный день защиты информации", 30, 11, null));
        dayList.add(new DayLab("Всемирный день домашних животных", 30, 11, null));
        dayList.add(new DayLab("Последний день осени", 30, 11, null));
        // Декабрь
        dayList.add(new DayLab("Первый день зимы", 1, 12, null));
        dayList.add(new DayLab("Всероссийский день хоккея", 1, 12, "День хоккея"));
        dayList.add(new DayLab("День банковского работника России", 2, 12, "День банковского работника"));
        dayList.add(new DayLab("День неизвестного солдата в России", 3, 12, "День неизвестного солдата"));
        dayList.add(new DayLab("День заказа подарков Деду Морозу", 4, 12, null));
        dayList.add(new DayLab("Всемирный день волонтеров", 5, 12, null));
        dayList.add(new DayLab("День Святой Екатерины", 7, 12, null));
        dayList.add(new DayLab("День образования российского казначейства", 8, 12, null));
        dayList.add(new DayLab("День героев Отечества", 9, 12, null));
        dayList.add(new DayLab("Всемирный день футбола", 10, 12, "день футбола"));
        dayList.add(new DayLab("Международный день танго", 11, 12, null));
        dayList.add(new DayLab("Международный день гор ", 11, 12, null));
        dayList.add(new DayLab("День конституции РФ", 12, 12, "День конституции"));
        dayList.add(new DayLab("День Андрея Первозванного", 13, 12, null));
        dayList.add(new DayLab("Международный день чая", 15, 12, "день чая"));
        dayList.add(new DayLab("День Ракетных войск стратегического назначения", 17, 12, null));
        dayList.add(new DayLab("День работников ЗАГС", 18, 12, null));
        dayList.add(new DayLab("День Святого Николая", 19, 12, null));
        dayList.add(new DayLab("День ФСБ", 20, 12, null));
        dayList.add(new DayLab("День зимнего солнцестояния", 21, 12, null));
        dayList.add(new DayLab("День Анны", 22, 12, null));
        dayList.add(new DayLab("День работников Пенсионного фонда", 22, 12, null));
        dayList.add(new DayLab("День дальней авиации ВВС России", 23, 12, null));
        dayList.add(new DayLab("Католический рождественский сочельник", 24, 12, null));
        dayList.add(new DayLab("Католическое Рождество", 25, 12, null));
        dayList.add(new DayLab("День подарков", 26, 12, null));
        dayList.add(new DayLab("День спасателя в России", 27, 12, null));
        dayList.add(new DayLab("Международный день кино", 28, 12, null));
        dayList.add(new DayLab("День образования СССР", 30, 12, null));
        dayList.add(new DayLab("Последний день года", 31, 12, "С наступающим Новым годом"));

        // The caller gets the list; Easter, Palm Sunday and the June Sunday reflect the year
        // current at the moment of the call.
        return dayList;
    }

    /**
     * Creates one entry per string in the resource array, in array order; an empty array gives an
     * empty list.
     */
    public ArrayList<DayLab> createEventList(Resources r) {
        String[] eventNameList = r.getStringArray(R.array.evs);

        ArrayList<DayLab> events = new ArrayList<>();
        for (String item : eventNameList) {
            // These entries carry 0 for both day and month, a value the dated lists never use, and
            // they have no alternative string.
            events.add(new DayLab(item, 0, 0, null));
        }

        return events;
    }

    /**
     * All dates here are literals already in month and day order, so no Calendar lookup or
     * sortList call is needed. The list is the same in every year. It is public and can be called
     * directly, besides being reached from createDayList.
     */
    public ArrayList<DayLab> createGermDayList() {
        ArrayList<DayLab> dayList = new ArrayList<>();

        dayList.add(new DayLab("glückliches neues Jahr", 1, 1, null));
        dayList.add(new DayLab("Epiphanie", 6, 1, null));
        dayList.add(new DayLab("Fasching", 8, 2, null));
        dayList.add(new DayLab("Valentinstag", 14, 2, null));
        dayList.add(new DayLab("Frauentag", 8, 3, null));
        dayList.add(new DayLab("Karfreitag", 30, 3, null));
        dayList.add(new DayLab("Ostern", 1, 4, null));
        dayList.add(new DayLab("Aprilscherz", 1, 4, null));
        dayList.add(new DayLab("Ostermontag", 2, 4, null));
        dayList.add(new DayLab("Maifeiertag", 1, 5, null));
        dayList.add(new DayLab("Tag der Arbeit", 1, 5, null));
        dayList.add(new DayLab("Victory Day", 9, 5, null));
        dayList.add(new DayLab("Christi Himmelfahrt", 10, 5, null));
        dayList.add(new DayLab("Vatertag", 10, 5, null));
        dayList.add(new DayLab("Tag des Buches", 10, 5, null));
        dayList.add(new DayLab("Muttertag", 13, 5, null));
        dayList.add(new DayLab("Pfingsten", 20, 5, null));
        dayList.add(new DayLab("Erdbeerfest", 26, 5, null));
        dayList.add(new DayLab("Urlaub Körper und Blut Christi", 31, 5, null));
        dayList.add(new DayLab("Maria Himmelfahrt", 15, 8, null));
        dayList.add(new DayLab("Oktoberfest", 22, 9, null));
        dayList.add(new DayLab("Tag der deutschen Einheit", 3, 10, null));
        dayList.add(new DayLab("Erntedankfest", 7, 10, null));
        dayList.add(new DayLab("Halloween", 31, 10, null));
        dayList.add(new DayLab("Reformationstag", 31, 10, null));
        dayList.add(new DayLab("Allerheiligen", 1, 11, null));
        dayList.add(new DayLab("Schicksalstag", 9, 11, null));
        dayList.add(new DayLab("Martinstag", 11, 11, null));
        dayList.add(new DayLab("Volkstrauertag", 18, 11, null));
        dayList.add(new DayLab("Buß- und Bettag", 21, 11, null));
        dayList.add(new DayLab("Nikolaus-Tag", 6, 12, null));
        dayList.add(new DayLab("Bescherung", 24, 12, null));
        dayList.add(new DayLab("Weihnachten", 25, 12, null));
        dayList.add(new DayLab("Tag des Heiligen Stephanus", 26, 12, null));

        return dayList;
    }

    /**
     * Finds the day of month of the onWeek-th occurrence of a weekday in the current year. dayWeek
     * is a Calendar.DAY_OF_WEEK value (1 is Sunday through 7 Saturday), and month is Calendar's
     * 0-based month.
     */
    public int getOnWeek(int onWeek, int dayWeek, int month) {
        // Starts from now, so the year, time of day and default time zone all come from the
        // current moment.
        Calendar c = Calendar.getInstance();
        // Month and day are both set before any get. Calendar resolves set fields together at the
        // next get, so a current day of 31 is not applied to a shorter target month.
        c.set(Calendar.MONTH, month);
        c.set(Calendar.DAY_OF_MONTH, 1);
        // ищем первый день недели
        while (c.get(Calendar.DAY_OF_WEEK) != dayWeek)
            c.add(Calendar.DATE, 1);
        // находим нужную неделю
        c.add(Calendar.DATE, (onWeek - 1) * 7);

        // The added weeks can run past the month's end for a fifth occurrence. The day returned
        // then belongs to the following month, with nothing to show it.
        return c.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Returns the current year's Orthodox Easter as a Gregorian day of month, with March encoded
     * as a negative number: -30 means 30 March, April comes back as the plain day and May as 30
     * plus its day (35 is 5 May). Callers read this to choose the month. For 2025 the result is 20
     * (20 April).
     */
    int getEasterDate() {
        // Only the year is taken from today; month and day are overwritten below before anything
        // is read.
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);

        // православная пасхалия по юлианскому календарю
        int a=year%19;
        // Worked example for 2025: a = 11, b = 1, c1 = 2.
        int b=year%4;
        int c1=year%7;
        // d is 0 to 29. For 2025, (19·11 + 15) % 30 = 224 % 30 = 14.
        int d=(19*a+15)%30;
        // e is 0 to 6. For 2025, (2 + 8 + 84 + 6) % 7 = 100 % 7 = 2.
        int e=(2*b+4*c1+6*d+6)%7;
        // For 2025, d + e = 16, so the April branch is taken.
        if (d+e<=9) {
            c.set(Calendar.MONTH, Calendar.MARCH);
            // d + e is at most 9 here, so the Julian date is 22 to 31 March.
            c.set(Calendar.DAY_OF_MONTH, 22 + d + e);
        } else {
            c.set(Calendar.MONTH, Calendar.APRIL);
            // d + e is 10 to 35 here, giving Julian 1 to 26 April; for 2025, 16 − 9 = 7 April.
            c.set(Calendar.DAY_OF_MONTH, d+e-9);
        }
        // перевод в григорианский календарь
        c.add(Calendar.DATE, 13);
        // The fixed 13-day shift is the Julian-to-Gregorian gap that holds for 1900 through 2099.
        // Calendar.add crosses month ends, so Julian 7 April 2025 becomes 20 April.
        if (c.get(Calendar.MONTH) == Calendar.MARCH) return -c.get(Calendar.DAY_OF_MONTH);
        // The latest case, Julian 26 April, becomes 9 May and is returned as 39.
        if (c.get(Calendar.MONTH) == Calendar.MAY) return 30 + c.get(Calendar.DAY_OF_MONTH);
        return c.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Returns the Sunday one week before getEasterDate(), using the same encoding, so a negative
     * result is a March day and one above 30 a May day. It calls getEasterDate() afresh, so both
     * values are for the current year. For 2025, Easter on 20 April gives 13.
     */
    int getPalmSunday() {
        // Uses the current year, the same one getEasterDate reads.
        Calendar c = Calendar.getInstance();
        // Example: Easter on 4 April gives 4, then 4 April minus 7 days is 28 March, returned as
        // -28. createDayList then places it before the 29 March entry.
        int easterDate = getEasterDate();
        //если пасхальная дата до первого апреля
        if (easterDate < 0) {
            // The day is set before the month. Both are resolved together at the add below, so the
            // order of these two sets does not change the date.
            c.set(Calendar.DAY_OF_MONTH, -easterDate);
            c.set(Calendar.MONTH, Calendar.MARCH);
        } else {
            // For a May Easter, easterDate is 31 to 39 and is set as an April day. The Calendar
            // normalises it, so 35 becomes 5 May, the step back gives 28 April, and 28 is
            // returned.
            c.set(Calendar.DAY_OF_MONTH, easterDate);
            c.set(Calendar.MONTH, Calendar.APRIL);
        }

        // Adding to DAY_OF_MONTH rolls across the month boundary (a May Easter, above 30, rolls out
        // of April too), so the month is read back below rather than assumed.
        c.add(Calendar.DAY_OF_MONTH, -7);
        // возвращаем то, что вышло
        if (c.get(Calendar.MONTH) == Calendar.MARCH) return -c.get(Calendar.DAY_OF_MONTH);
        // A May result needs Easter on 8 May or later, since the step back is a full week.
        if (c.get(Calendar.MONTH) == Calendar.MAY) return 30 + c.get(Calendar.DAY_OF_MONTH);
        return c.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Inserts dayLab before the first entry of its month whose day is strictly later, scanning
     * from the start. With no such entry it appends. The list must already be in calendar order,
     * with dayLab's month the latest month present whenever the append case is reached; otherwise
     * the appended entry sits after later months. Example: inserting 20 into April days 17, 20, 22
     * puts it before 22.
     */
    public ArrayList<DayLab> sortList(ArrayList<DayLab> dayList, DayLab dayLab){
        // The loop ends as soon as it inserts, so the shift caused by add(i, …) never affects the
        // scan.
        for (int i = 0; i < dayList.size(); i++) {
            DayLab d = dayList.get(i);
            // Entries from other months are skipped, so month numbers must use the list's 1-based
            // scale.
            if (d.getDayMonth() == dayLab.getDayMonth()) {
                // The strict comparison means an equal day does not stop the scan, which places
                // the new entry after every entry already on that day.
                if (dayLab.getDayDate() < d.getDayDate()){
                    dayList.add(i,dayLab);
                    return dayList;
                }
            }
        }
        // более поздней даты в этом месяце нет: месяц заполняется последним, добавляем в конец
        dayList.add(dayLab);
        // Returns the list passed in, now changed; createDayList ignores the return value.
        return dayList;
    }
}
