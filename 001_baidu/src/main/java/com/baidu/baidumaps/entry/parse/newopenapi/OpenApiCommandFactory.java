package com.baidu.baidumaps.entry.parse.newopenapi;

import com.baidu.baidumaps.entry.parse.newopenapi.command.ApiCommand;
import com.baidu.baidumaps.entry.parse.newopenapi.command.ComponentApiCommand;
import com.baidu.baidumaps.entry.parse.newopenapi.command.CostShareApiCommand;
import com.baidu.baidumaps.entry.parse.newopenapi.command.DefaultApiCommand;
import com.baidu.baidumaps.entry.parse.newopenapi.command.DirectionApiCommand;
import com.baidu.baidumaps.entry.parse.newopenapi.command.GameShareApiConmmand;
import com.baidu.baidumaps.entry.parse.newopenapi.command.GeoCoderApiCommand;
import com.baidu.baidumaps.entry.parse.newopenapi.command.HappyShareApiCommand;
import com.baidu.baidumaps.entry.parse.newopenapi.command.LineApiCommand;
import com.baidu.baidumaps.entry.parse.newopenapi.command.MarkerApiCommand;
import com.baidu.baidumaps.entry.parse.newopenapi.command.NearbyApiCommand;
import com.baidu.baidumaps.entry.parse.newopenapi.command.PoiDetailApiCommand;
import com.baidu.baidumaps.entry.parse.newopenapi.command.SearchApiCommand;
import com.baidu.baidumaps.entry.parse.newopenapi.command.SharelocationApiCommand;
import com.baidu.baidumaps.entry.parse.newopenapi.command.ShowApiCommand;
import com.baidu.baidumaps.entry.parse.newopenapi.command.StreetScapeApiCommand;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;

public class OpenApiCommandFactory {

  /**
   * Keys are matched exactly, including case. Two names, "place/nearby" and "nearbysearch", share
   * NearbyApiCommand. The table is filled once in the static block and is not changed afterwards.
   */
  private static HashMap<String, Class<? extends ApiCommand>> commandClasses =
      new HashMap<String, Class<? extends ApiCommand>>();

  static {
    commandClasses.put("show", ShowApiCommand.class);
    commandClasses.put("marker", MarkerApiCommand.class);
    commandClasses.put("line", LineApiCommand.class);
    commandClasses.put("direction", DirectionApiCommand.class);
    commandClasses.put("place/search", SearchApiCommand.class);
    commandClasses.put("place/detail", PoiDetailApiCommand.class);
    commandClasses.put("place/nearby", NearbyApiCommand.class);
    commandClasses.put("locshare/invite", SharelocationApiCommand.class);
    commandClasses.put("streetscape", StreetScapeApiCommand.class);
    commandClasses.put("cost_share", CostShareApiCommand.class);
    commandClasses.put("dbl_callback", GameShareApiConmmand.class);
    commandClasses.put("happiness_share", HappyShareApiCommand.class);
    commandClasses.put("component", ComponentApiCommand.class);

    commandClasses.put("nearbysearch", NearbyApiCommand.class);
    commandClasses.put("geocoder", GeoCoderApiCommand.class);
  }

  /**
   * Exception is caught broadly, so an exception thrown inside a command's constructor, which
   * arrives wrapped as InvocationTargetException, also ends in the default command.
   */
  public static ApiCommand createCommand(String aUrl) {
    try {
      return instantiateCommand(aUrl);
    } catch (Exception ex) {
      return new DefaultApiCommand(aUrl);
    }
  }

  private static ApiCommand instantiateCommand(String aUrl)
      throws InstantiationException, IllegalAccessException, InvocationTargetException,
      NoSuchMethodException {
    String commandName = OpenApiUtils.parseCommandName(aUrl);
    if (!(commandClasses.containsKey(commandName))) {
      // Thrown only so that createCommand falls back to the default command.
      throw new InstantiationException();
    }

    Class<? extends ApiCommand> commandClass = commandClasses.get(commandName);
    return commandClass.getConstructor(new Class<?>[]{String.class}).newInstance(aUrl);
  }

}
